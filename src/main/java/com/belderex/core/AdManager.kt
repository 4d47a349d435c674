/*
 * Declares the ad layer's contract: app lifecycle hooks, a readiness check per placement id, and
 * callback-based loading of native and banner ads. On success the loaded CachedNativeAd or
 * BannerPlacementLayout is passed to onLoaded; on failure onFailed is called with no details.
 */
package com.belderex.core

import androidx.lifecycle.LifecycleOwner
import ads.aatkit.CachedNativeAd
import com.taltator.addapptr.BannerPlacementLayout

interface AdManager {

    fun init()
    fun onAppPaused()
    fun onAppResumed()
    fun destroy()

    /**
     * Takes the same placement id strings that loadAd and loadBanner take.
     */
    fun isReady(placementId: String): Boolean

    fun loadAd(
        placementId: String,
        lifecycleOwner: LifecycleOwner,
        preload: Boolean,
        onLoaded: (nativePlacementView: CachedNativeAd) -> Unit,
        onFailed: () -> Unit
    )

    fun loadBanner(
        placementId: String,
        preload: Boolean,
        width: Int,
        height: Int,
        onLoaded: (bannerPlacementLayout: BannerPlacementLayout) -> Unit,
        onFailed: () -> Unit
    )

    /**
     * A global ad booking in force switches the named formats off; false gives each one back.
     */
    fun showInterstitial(
        connectionState: ConnectionState,
        disabledInterstialDisable: Boolean,
        disabledBannerDisable: Boolean,
        disabledContentDisable: Boolean
    )
}
