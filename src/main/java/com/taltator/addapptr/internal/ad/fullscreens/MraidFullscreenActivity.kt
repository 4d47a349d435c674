/*
 * Hosts an MRAIDView full screen with a close button, using the HTML and base URL extras sent by
 * MraidFullscreen. The view is built in onStart. The close button, the back press and the view's
 * close callback all leave through finishActivity, as does the automatic close after a click.
 * finishActivity tears down the view and broadcasts ActivityFinish. Opening a browser from the ad
 * broadcasts AdClicked and flags the activity to close on its next onResume.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.Utils
import com.taltator.addapptr.mraid.MRAIDView
import com.taltator.addapptr.mraid.MRAIDViewListener
import com.taltator.addapptr.mraid.internal.MRAIDNativeFeatureManager

internal class MraidFullscreenActivity : Activity() {

    private var mraidView: MRAIDView? = null
    private var htmlString: String? = null
    private var baseUrl: String? = null
    /**
     * Set by onOpenBrowser and checked in onResume, so the activity closes once the user comes
     * back from the clicked link.
     */
    private var shouldCloseAfterClick: Boolean = false

    /**
     * Detaches and destroys the view before broadcasting ActivityFinish, which lets
     * MraidFullscreen unregister its receiver; the view is nulled so a repeated call skips the
     * teardown.
     */
    private fun finishActivity() {
        mraidView?.let {
            (it.parent as ViewGroup).removeView(mraidView)
            it.destroy()
        }
        mraidView = null
        val intent = Intent()
        intent.action = ActivityFinish
        sendBroadcast(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Get the creative and base URL from the intent passed when starting
        // this activity.
        val intent = intent
        htmlString = intent.getStringExtra(INTENT_HTML)
        baseUrl = intent.getStringExtra(INTENT_BASE_URL)
    }

    override fun onResume() {
        super.onResume()
        if (shouldCloseAfterClick) {
            // Close automatically after returning from the click
            finishActivity()
        }
    }

    @SuppressLint("RtlHardcoded", "SetJavaScriptEnabled")
    override fun onStart() {
        super.onStart()
        // The view is built once; returning to the activity keeps the existing one.
        if (mraidView != null) return

        // The view that will show the MRAID ad
        val layout = FrameLayout(this)
        // Inline video is the only native feature offered to the creative.
        val supports: MutableList<MRAIDNativeFeatureManager.Feature> = ArrayList()
        supports.add(MRAIDNativeFeatureManager.Feature.INLINE_VIDEO)
        mraidView = MRAIDView(this, baseUrl, htmlString, supports, createListener(), true)

        // Close button in the top right corner of the screen
        val closeButton = ImageView(this)
        closeButton.setImageDrawable(CloseDrawable())
        closeButton.setOnClickListener { finishActivity() }
        layout.addView(mraidView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Added after the ad view, the close button is drawn above it in the FrameLayout; its 44
        // dp side is converted to pixels for both width and height.
        layout.addView(closeButton, FrameLayout.LayoutParams(
            Utils.convertDpToPixel(this, CLOSE_BUTTON_SIZE),
            Utils.convertDpToPixel(this, CLOSE_BUTTON_SIZE),
            Gravity.TOP or Gravity.RIGHT
        ))
        setContentView(layout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private fun createListener() = object : MRAIDViewListener {
        override fun onLoaded() {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(this@MraidFullscreenActivity, "MRAID view loaded")
            }
        }

        override fun onFailedToLoad(reason: String) {
            if (Logger.isLoggable(Log.VERBOSE)) {
                Logger.v(this@MraidFullscreenActivity, "MRAID view failed to load: $reason")
            }
        }

        // Resize requests return false and expand requests do nothing.
        override fun onResize(
            width: Int,
            height: Int,
            offsetX: Int,
            offsetY: Int
        ) = false

        override fun onExpand() {
        }

        // The activity stays open here; closing waits for onResume after the user returns.
        override fun onOpenBrowser() {
            val intent = Intent()
            intent.action = AdClicked
            sendBroadcast(intent)
            shouldCloseAfterClick = true
        }

        override fun onClose() {
            finishActivity()
        }
    }

    /**
     * Back press goes through finishActivity instead of the default so the finish broadcast is
     * still sent.
     */
    override fun onBackPressed() {
        finishActivity()
    }

    companion object {
        /**
         * Extra keys and broadcast actions shared with MraidFullscreen, whose filter listens for
         * AdClicked and ActivityFinish; CLOSE_BUTTON_SIZE is in dp.
         */
        const val INTENT_HTML = "Intent_HTML"
        const val INTENT_BASE_URL = "Intent_base_URL"
        const val AdClicked = "MRAID_FULLSCREEN_AD_CLICKED"
        const val ActivityFinish = "MRAID_FULLSCREEN_ACTIVITY_FINISH"
        private const val CLOSE_BUTTON_SIZE = 44
    }
}
