/*
 * A no-argument callback object whose every invocation calls setControlsVisible on the given view
 * model.
 */
package com.belderex.newsfeature.video

import com.belderex.newsfeature.view_models.NewsVideoViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class HideControlsAction(
    private val newsVideoViewModel: NewsVideoViewModel,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        newsVideoViewModel.setControlsVisible()
    }
}
