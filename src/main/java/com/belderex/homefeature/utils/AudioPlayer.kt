/*
 * Plays one sound uri at a time through a MediaPlayer and publishes the playing uri through state.
 * Each play call first releases any previous player, so two sounds never overlap. Completion
 * releases the player again and resets state to null. When MediaPlayer.create yields null, a toast
 * is shown and state stays null.
 */
package com.belderex.homefeature.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.MutableLiveData

import com.belderex.R

class AudioPlayer {
    private var mediaPlayer: MediaPlayer? = null

    /** The uri that is playing, null while nothing plays. */
    val state = MutableLiveData<Uri?>(null)

    private fun stop() {
        mediaPlayer?.release()
        state.value = null
    }

    fun play(context: Context, uri: Uri) {
        stop()
        mediaPlayer = MediaPlayer.create(context, uri)
        mediaPlayer?.apply {
            setVolume(1F, 1F)
            setOnCompletionListener {
                this@AudioPlayer.stop()
            }
            start()
            state.value = uri
        } ?: Toast.makeText(context, context.getString(R.string.no_default_notification_sound_hint), Toast.LENGTH_LONG).show()
    }
}
