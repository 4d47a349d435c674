/*
 * On each emitted signal, this collector enters picture-in-picture with the prepared params, but
 * only if the video is shown, not obscured and playing.
 */
package com.belderex.newsfeature.video

import android.app.Activity
import android.app.PictureInPictureParams
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class PipEnterCollector(
    private val pipParams: Ref.ObjectRef<PictureInPictureParams?>,
    private val showVideo: State<Boolean>,
    private val isVideoObscured: State<Boolean>,
    private val properties: State<WebVideoProperties>,
    private val activity: Activity
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (showVideo.value && !isVideoObscured.value && properties.value.isPlaying) {
            // The params reference may still be null, and then the emission is ignored.
            pipParams.element?.let { activity.enterPictureInPictureMode(it) }
        }
    }
}
