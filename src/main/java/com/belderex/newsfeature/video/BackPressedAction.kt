/*
 * Wraps the view model's back-press handling as a no-argument function that forwards each call.
 */
package com.belderex.newsfeature.video

import com.belderex.newsfeature.view_models.NewsVideoViewModel

class BackPressedAction(
    private val newsVideoViewModel: NewsVideoViewModel
) : () -> Unit {
    override fun invoke() {
        newsVideoViewModel.onBackPressed()
    }
}
