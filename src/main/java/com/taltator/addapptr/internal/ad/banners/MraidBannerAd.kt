/*
 * Base for banners whose creative is HTML shown in an MRAIDView. A subclass calls
 * prepareBannerView once it has the creative markup, which is wrapped in a page that centers it.
 * The view's listener turns load, failure, expand, close and browser events into BannerAd
 * notifications. unloadInternal destroys the view, after which getBannerView returns null.
 */
package com.taltator.addapptr.internal.ad.banners

import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.mraid.MRAIDView
import com.taltator.addapptr.mraid.MRAIDViewListener

internal abstract class MraidBannerAd : BannerAd() {
    private var bannerView: MRAIDView? = null

    fun prepareBannerView(creative: String, baseUrl: String?) {
        // The body is styled as a full-size table whose center cell is vertically middle-aligned,
        // so the creative sits centered both ways with no margin or padding.
        val html =
            "<html><head><style>body {width: 100%; height: 100%; padding:0; margin:0; display: table; } center {display: table-cell; vertical-align: middle;}</style></head><body><center>$creative</center></body></html>"
        bannerView = MRAIDView(activity, baseUrl, html, null, createListener())
    }

    public override fun unloadInternal() {
        bannerView?.destroy()
        bannerView = null
    }

    final override fun getBannerView(): MRAIDView? {
        return bannerView
    }

    private fun createListener() = object : MRAIDViewListener {
        // Set by an expand and cleared by a browser open, so onClose reports a dismissal only for
        // the first close after an expand.
        private var shouldNotifyClose = false
        override fun onFailedToLoad(reason: String) {
            notifyListenerThatAdFailedToLoad(reason)
        }

        override fun onLoaded() {
            notifyListenerThatAdWasLoaded()
        }

        override fun onResize(width: Int, height: Int, offsetX: Int, offsetY: Int): Boolean {
            // Returning false declines every resize request.
            return false
        }

        override fun onExpand() {
            shouldNotifyClose = true
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }

        override fun onClose() {
            if (shouldNotifyClose) {
                shouldNotifyClose = false
                fallbackNotifyListenerThatAdWasDismissed()
            }
        }

        override fun onOpenBrowser() {
            shouldNotifyClose = false
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }
    }
}
