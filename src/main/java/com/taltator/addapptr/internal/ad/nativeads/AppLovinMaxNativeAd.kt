/*
 * Wraps an AppLovin MAX native ad behind the NativeAd base type. load splits the ad id into an SDK
 * key and an ad unit id, builds a MaxNativeAdLoader, and keeps the MaxAd that the listener later
 * hands back; isReady turns true once that ad is stored. attachToLayout renders the stored ad into
 * the caller's layout through the same loader, and unloadInternal destroys the ad, then the
 * loader, and clears both fields. Because the loader and ad fields are shared by these calls, load
 * must run and finish before attachToLayout has anything to render.
 */
package com.taltator.addapptr.internal.ad.nativeads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.NativeAd
import com.taltator.addapptr.internal.module.Logger

internal class AppLovinMaxNativeAd : NativeAd() {
    private var nativeAdLoader: MaxNativeAdLoader? = null
    private var nativeAd: MaxAd? = null
    private var isExpired = false

    override fun getBrandingLogo(): View? {
        return null
    }

    override fun attachToLayout(layout: ViewGroup, mediaView: View?, iconView: View?, ctaView: View?) {
        super.attachToLayout(layout, mediaView, iconView, ctaView)
        // The layout is cast to MaxNativeAdView, so callers must pass that type; when no loader
        // exists the render call is skipped by the safe call.
        nativeAdLoader?.render(layout as MaxNativeAdView, nativeAd)
    }

    override fun isExpired(): Boolean {
        return isExpired
    }

    override fun isReady(): Boolean {
        return nativeAd != null
    }

    override fun unloadInternal() {
        super.unloadInternal()

        // Read into a local so the null check still holds for the destroy call, since the mutable
        // property could change between the check and the use.
        val currentNativeAd = nativeAd
        if (currentNativeAd != null) {
            nativeAdLoader?.destroy(currentNativeAd)
        }
        // The ad is destroyed before its loader, and both fields are then cleared so isReady
        // reports false after unloading.
        nativeAdLoader?.destroy()
        nativeAd = null
        nativeAdLoader = null
    }

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)

        // Expects "sdkKey:adUnitId"; for example "abc:123" gives key "abc" and unit "123", and any
        // parts after the second are ignored.
        val idParts = adId.split(":")
        if (idParts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(
                    AppLovinMaxNativeAd::class.java,
                    "Not enough arguments for AppLovinMax config! Check your network key configuration."
                )
            }
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
            return false
        }
        val appLovinKey = idParts[0]
        val appLovinAdUnitId = idParts[1]

        // retrieve AppLovin instance
        val appLovinInstance = AppLovinSdk.getInstance(appLovinKey, AppLovinSdkSettings(activity), activity)
        appLovinInstance.setMediationProvider("max")

        val loader = MaxNativeAdLoader(appLovinAdUnitId, appLovinInstance, activity)

        loader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(maxNativeAdView: MaxNativeAdView?, ad: MaxAd) {
                // A second load callback replaces the earlier ad, so the old one is destroyed
                // first rather than left alive.
                nativeAd?.let { loader.destroy(it) }
                nativeAd = ad

                notifyListenerThatAdWasLoaded()
            }

            override fun onNativeAdLoadFailed(s: String, e: MaxError) {
                notifyListenerThatAdFailedToLoad(s)
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                // Listeners are told to pause before they hear of the click.
                notifyListenerPauseForAd()
                notifyListenerThatAdWasClicked()
            }
        })

        nativeAdLoader = loader
        // The result arrives later through the listener; returning true only means the request was
        // started.
        nativeAdLoader?.loadAd()
        return true
    }
}
