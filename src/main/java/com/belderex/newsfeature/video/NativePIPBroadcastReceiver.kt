/*
 * Relays play, pause and close commands from broadcasts to the injected video overlay channel.
 */
package com.belderex.newsfeature.video

import android.content.Context
import android.content.Intent
import android.util.Log

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import overlay.VideoOverlayChannel

@AndroidEntryPoint
class NativePIPBroadcastReceiver : Hilt_NativePIPBroadcastReceiver() {

    @Inject
    lateinit var videoOverlayChannel: VideoOverlayChannel

    companion object {
        const val PLAY_REQUEST = 1001
        const val PAUSE_REQUEST = 1002
        const val PLAY_ACTION = "PLAY"
        const val PAUSE_ACTION = "PAUSE"
        const val CLOSE_ACTION = "CLOSE"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt's base `onReceive` injects the fields, so it must run before the lateinit
        // `videoOverlayChannel` is read.
        super.onReceive(context, intent)
        Log.d("VIDEO_", intent.extras?.getString("action").toString())
        // Missing extras or a missing action string return early, and an action matching no branch
        // does nothing.
        when (intent.extras?.getString("action") ?: return) {
            PAUSE_ACTION -> videoOverlayChannel.setPlaying(false)
            PLAY_ACTION -> videoOverlayChannel.setPlaying(true)
            CLOSE_ACTION -> videoOverlayChannel.close()
        }
    }
}
