/*
 * Loads an AdColony banner: load parses the network key, configures AdColony with its app id, maps
 * the requested BannerSize to an AdColony size and asks AdColony for an ad view for the key's
 * zone. The result arrives later in a listener that stores the filled view for getBannerView and
 * reports loads, failures and clicks to BannerAd. unloadInternal destroys the stored view and
 * clears it.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.view.View
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyZone
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.AdColonyHelper
import com.taltator.addapptr.internal.ad.networkhelpers.AdColonyHelper.ParsedKey

internal class AdColonyBanner : BannerAd() {
    private var adColonyBannerView: AdColonyAdView? = null

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)
        val parsedKey: ParsedKey
        // Parsing and configuration share one try, so anything either throws is reported as a load
        // failure with its message, and load returns false before the size is checked.
        try {
            parsedKey = ParsedKey(adId)
            parsedKey.appId?.also { AdColonyHelper.configure(activity, it) }
        } catch (e: Exception) {
            notifyListenerThatAdFailedToLoad(e.message)
            return false
        }

        // Both 320x50 and 320x53 map to the standard AdColony banner; any other size, including
        // null, fails the load before a request is made.
        val adColonyAdSize = when (size) {
            BannerSize.Banner320x50, BannerSize.Banner320x53 -> AdColonyAdSize.BANNER
            BannerSize.Banner300x250 -> AdColonyAdSize.MEDIUM_RECTANGLE
            BannerSize.Banner768x90 -> AdColonyAdSize.LEADERBOARD
            else -> {
                notifyListenerThatAdFailedToLoad("unsupported size")
                return false
            }
        }
        // With no zone id in the key no request is sent; otherwise the outcome arrives later
        // through the listener's callbacks.
        parsedKey.zoneId?.let {
            AdColony.requestAdView(it, createAdColonyAdViewListener(), adColonyAdSize)
        }
        return true
    }

    override fun unloadInternal() {
        adColonyBannerView?.destroy()
        adColonyBannerView = null
    }

    override fun getBannerView(): View? {
        return adColonyBannerView
    }

    private fun createAdColonyAdViewListener() = object : AdColonyAdViewListener() {
        override fun onClicked(ad: AdColonyAdView) {
            // A click first reports the pause, then the click itself.
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }

        override fun onRequestFilled(adColonyAdView: AdColonyAdView) {
            adColonyBannerView = adColonyAdView
            notifyListenerThatAdWasLoaded()
        }

        override fun onRequestNotFilled(zone: AdColonyZone) {
            notifyListenerThatAdFailedToLoad("Request not filled")
        }
    }
}
