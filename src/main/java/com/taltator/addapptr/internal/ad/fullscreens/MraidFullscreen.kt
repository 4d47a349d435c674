/*
 * Shows an HTML creative in MraidFullscreenActivity and relays what happens there back to the ad
 * listener. A subclass passes the creative to onAdLoaded, which wraps it in a page that is kept
 * until showInternal starts the activity with it. Click and finish events return as broadcasts to
 * a receiver registered on the showing activity. Either event, or unload, unregisters that
 * receiver.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.module.Logger

internal abstract class MraidFullscreen : FullscreenAd() {

    private var finalHtml: String? = null
    private var baseUrl: String? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    private var adShowingActivity: Activity? = null

    /**
     * Wraps the creative in a page with a fixed non-zoomable viewport, no body margin or padding
     * and centered content, then reports the load; baseUrl may be null.
     */
    fun onAdLoaded(creative: String, baseUrl: String?) {
        finalHtml =
            "<html><head><meta name='viewport' content='initial-scale=1.0 user-scalable=no'>" +
                    "<style>body {margin:0; padding:0;}</style></head><body><center>" + creative + "</center></body></html>"
        this.baseUrl = baseUrl
        notifyListenerThatAdWasLoaded()
    }

    override fun showInternal(): Boolean {
        broadcastReceiver = createBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(MraidFullscreenActivity.AdClicked)
        intentFilter.addAction(MraidFullscreenActivity.ActivityFinish)
        // The registering activity is remembered so that unregistering later targets the same one.
        val activity = activity
        activity.registerReceiver(broadcastReceiver, intentFilter)
        adShowingActivity = activity

        // Pause and shown are reported before the activity is started, not when it appears.
        notifyListenerPauseForAd()
        notifyListenerThatAdIsShown()

        val i = Intent(adShowingActivity, MraidFullscreenActivity::class.java)
        i.putExtra(MraidFullscreenActivity.INTENT_HTML, finalHtml)
        i.putExtra(MraidFullscreenActivity.INTENT_BASE_URL, baseUrl)
        adShowingActivity?.startActivity(i)
        return true
    }

    override fun unloadInternal() {
        tryUnregisterReceiver()
        adShowingActivity = null
    }

    /**
     * A repeated unregister throws IllegalArgumentException, which is only logged; the field is
     * cleared in every case, so the receiver's null check drops late broadcasts.
     */
    private fun tryUnregisterReceiver() {
        val adActivity = adShowingActivity
        if (adActivity != null && broadcastReceiver != null) {
            try {
                adActivity.unregisterReceiver(broadcastReceiver)
            } catch (e: IllegalArgumentException) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, "Broadcast receiver already unregistered!")
                }
            }
        }

        broadcastReceiver = null
    }

    private fun createBroadcastReceiver() = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (broadcastReceiver == null || intent.action == null) {
                return
            }
            // The receiver is removed right after a click, so the activity's later finish
            // broadcast is not received and a click is reported at most once per show.
            if (intent.action == MraidFullscreenActivity.AdClicked) {
                tryUnregisterReceiver()
                notifyListenerThatAdWasClicked()
            } else if (intent.action == MraidFullscreenActivity.ActivityFinish) {
                tryUnregisterReceiver()
            }
        }
    }
}
