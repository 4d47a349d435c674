package com.belderex.homefeature.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.widget.Toast

import com.belderex.R

class AudioPlayer {
    private var mediaPlayer: MediaPlayer? = MediaPlayer()

    private fun stop() {
        mediaPlayer?.release()
    }

    fun play(context: Context, uri: Uri) {
        // Releases any earlier player first, so a new sound never overlaps an old one.
        stop()
        mediaPlayer = MediaPlayer.create(context, uri)
        // MediaPlayer.create returns null when the uri cannot be played; the elvis branch then
        // shows a hint toast instead.
        mediaPlayer?.apply {
            setVolume(1F, 1F)
            // Frees the player once playback ends.
            setOnCompletionListener {
                this@AudioPlayer.stop()
            }
            start()
        } ?: Toast.makeText(context, context.getString(R.string.no_default_notification_sound_hint), Toast.LENGTH_LONG).show()
    }
}
