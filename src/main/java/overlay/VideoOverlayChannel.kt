package overlay

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * Joins the screens and the picture-in-picture controls to the news video overlay: the URL it plays
 * (blank while none is shown), whether it plays, and the requests to close it.
 */
class VideoOverlayChannel {
    private val url = MutableStateFlow("")
    private val playing = MutableStateFlow(true)
    private val fullscreen = MutableStateFlow(false)
    private val closeRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun videoUrls(): StateFlow<String> = url

    fun playbackState(): StateFlow<Boolean> = playing

    fun visibility(): Flow<Boolean> = url.map { it.isNotBlank() }

    /** The player decides what a close request does (shrink to picture-in-picture or dismiss). */
    fun closeRequests(): SharedFlow<Unit> = closeRequests

    fun setPlaying(play: Boolean) {
        playing.value = play
    }

    fun setFullscreen(value: Boolean) {
        fullscreen.value = value
    }

    fun close() {
        closeRequests.tryEmit(Unit)
    }

    /** Removes the overlay and its video. */
    fun dismiss() {
        fullscreen.value = false
        url.value = ""
    }

    fun closeOverlay() = dismiss()
}
