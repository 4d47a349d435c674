/*
 * A no-argument callback object that forwards each invocation to the view model's restartVideo,
 * usable wherever a () -> Unit fits.
 */
package com.belderex.newsfeature.video

import com.belderex.newsfeature.view_models.NewsVideoViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class RestartVideoAction(
    private val newsVideoViewModel: NewsVideoViewModel,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        newsVideoViewModel.restartVideo()
    }
}
