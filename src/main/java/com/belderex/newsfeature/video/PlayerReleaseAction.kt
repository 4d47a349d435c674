/*
 * A no-argument callback object that, on each invocation, fetches the view model's player and
 * calls release on it.
 */
package com.belderex.newsfeature.video

import com.belderex.newsfeature.view_models.NewsVideoViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PlayerReleaseAction(
    private val newsVideoViewModel: NewsVideoViewModel,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        newsVideoViewModel.player().release()
    }
}
