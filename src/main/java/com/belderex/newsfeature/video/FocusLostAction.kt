/*
 * Clears the shared focus flag and reports the app going to background when focus is lost.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import com.belderex.newsfeature.view_models.NewsVideoViewModel

class FocusLostAction(
    private val newsVideoViewModel: NewsVideoViewModel,
    private val inFocus: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        inFocus.value = false
        newsVideoViewModel.onAppToBackground()
        // Playback keeps running when native picture-in-picture is enabled; otherwise it is
        // paused.
        if (!newsVideoViewModel.nativePipHandler.isNativePIPSettingEnabled()) {
            newsVideoViewModel.onPlayerPaused()
        }
    }
}
