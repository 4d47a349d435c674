/*
 * A callback object that first runs triggerControls and then toggles playback, pausing when the
 * Player state reports isPlaying and playing otherwise.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.State
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class TogglePlaybackAction(
    private val triggerControls: () -> Unit,
    private val newsVideoViewModel: NewsVideoViewModel,
    private val properties: State<Player>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        triggerControls()
        // The state is read at click time rather than at construction, so the choice follows the
        // current playing flag.
        if (properties.value.isPlaying) {
            newsVideoViewModel.pause()
        } else {
            newsVideoViewModel.play()
        }
    }
}
