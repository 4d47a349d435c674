/*
 * Puts the ad library and AATKit behind AdManager. At construction it configures the library. When
 * MRT is enabled, it also builds native placements and banner caches from a JSON list in remote
 * config. init() starts filling the native placements, and loadAd and loadBanner hand out a ready
 * ad or, with waitForAd, request one and answer through callbacks. isReady shows a fullscreen ad
 * only for triggers listed in remote config. The appStarted and fullscreenShown flags, driven by
 * onAppResumed, onAppPaused and the interstitial-available observer, retry the start-app ad until
 * one shows, then allow it again only after a pause not caused by a fullscreen ad.
 */
package com.belderex.core

import com.belderex.core.AnalyticsTracker
import ads.aatkit.AdLibraryService
import ads.aatkit.CachedNativeAd
import ads.aatkit.NativeAdManager
import android.app.Application
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.BannerCache
import com.taltator.addapptr.BannerCacheConfiguration
import com.taltator.addapptr.BannerConfiguration
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.BannerRequest
import com.taltator.addapptr.BannerRequestCompletionListener
import com.taltator.addapptr.BannerRequestError
import com.taltator.addapptr.BannerSize
import org.json.JSONArray

class AatKitAdService(
    private val remoteConfig: RemoteConfig,
    private val analytics: AnalyticsTracker,
    private val adjustService: AdjustRevenueTracker,
    private val premiumService: PremiumManager,
    accessibilityService: AccessibilityService,
    application: Application
): AdManager {
    private val appReady = MutableLiveData(false)
    private val tag = "AATKitService"
    /**
     * Keyed by placement id from the preload list; loadBanner consumes ads from these caches and
     * only the init block fills the map.
     */
    private val bannerCaches = HashMap<String, BannerCache>()
    /**
     * Keyed by placement id from the preload list; loadAd reports error for any id that is not
     * here.
     */
    private val nativeAds = HashMap<String, NativeAdManager>()
    // Set once the start-app interstitial has been shown for the current session
    private var appStarted = false
    // Set while a fullscreen ad is on screen, so pausing the app doesn't reset the session
    private var fullscreenShown = false

    init {
        configure(application)
        val preloadCacheString = remoteConfig.getString("aatkit_preload_cache")
        // The preload list is read only when MRT is enabled and the string is not blank, so an
        // empty config never reaches Gson.
        if(AdLibraryService.isMrtEnabled() && preloadCacheString.isNotBlank()) {
            Gson().fromJson(preloadCacheString, Array<AdCacheFirebaseRequest>::class.java).forEach(::preloadCacheEntry)
        }
    }

    /**
     * Matches exact pixel pairs only; for example (320, 100) and (MATCH_PARENT, 100) both give
     * Banner320x100, while (320, 90) gives null, which makes preloading skip the entry and
     * loadBanner report error.
     */
    private fun bannerSizeFor(width: Int, height: Int): BannerSize? =
        when {
            width == 320 && height == 53 -> BannerSize.Banner320x53
            width == 768 && height == 90 -> BannerSize.Banner768x90
            width == 300 && height == 250 -> BannerSize.Banner300x250
            width == 468 && height == 60 -> BannerSize.Banner468x60
            width == 320 && height == 75 -> BannerSize.Banner320x75
            (width == 320 || width == ViewGroup.LayoutParams.MATCH_PARENT) && height == 100 -> BannerSize.Banner320x100
            width == 320 && height == 150 -> BannerSize.Banner320x150
            width == 320 && height == 160 -> BannerSize.Banner320x160
            width == 320 && height == 480 -> BannerSize.Banner320x480
            else -> null
        }

    /**
     * Sets appStarted only when isReady actually showed the ad; otherwise the flags stay as they
     * were, so the next resume or interstitial-available event tries again.
     */
    private fun triggerStartApp(){
        if(!isReady("start-app")) return
        fullscreenShown = true
        appStarted = true
    }

    /**
     * Entries missing type, id or count are skipped. Native entries also need supportsMainImage,
     * and banner entries need a width and height that bannerSizeFor maps. A later entry with the
     * same id replaces the earlier one in the map.
     */
    private fun preloadCacheEntry(request: AdCacheFirebaseRequest) {
        request.type ?: return
        request.id ?: return
        request.count ?: return

        if(request.type == "native"){
            if(request.supportsMainImage == null) return
            val createdPlacement =
                AdLibraryService.createNativePlacement(
                    request.id,
                    request.count,
                    request.supportsMainImage
                )
            nativeAds[request.id] = createdPlacement
        } else if(request.type == "banner" && request.width != null && request.height != null) {
            val size = bannerSizeFor(request.width, request.height) ?: return
            val requestConfiguration =
                BannerRequest(null).apply {
                    setTargetingInformation(
                        remoteConfig.readMap("aatkit_targeting_info_keywords_banner")
                    )

                    bannerSizes = setOf(size)
                }
            val configuration =
                BannerCacheConfiguration(request.id, request.count.toInt()).apply {
                    setRequestConfiguration(requestConfiguration)
                }

            bannerCaches[request.id] = BannerCache(configuration)
        }
    }

    /**
     * Only placements created by the preload list exist here, so with MRT disabled or an empty
     * list this does nothing.
     */
    override fun init() {
        Log.d(tag, "PRELOADING NATIVES")
        nativeAds.forEach {
            it.value.scheduleFill()
        }
    }

    /**
     * An unknown id or no ready ad without waitForAd calls error() at once. A ready ad is acquired
     * and delivered through the owner's lifecycle. With waitForAd, a new request is observed until
     * it settles.
     */
    override fun loadAd(
        placementId: String,
        owner: LifecycleOwner,
        waitForAd: Boolean,
        attachAd: (CachedNativeAd) -> Unit,
        error: () -> Unit
    ) {
        Log.d(tag, "createNativePlacement($placementId)")
        val nativeAd = nativeAds[placementId]

        nativeAd?.let {
            if(nativeAd.hasReadyAds()){
                nativeAd.acquireAd().result.observe(owner) { attachAd(it) }
            } else if(waitForAd) {
                val ad = nativeAd.requestAd()

                // Observers are removed after the first outcome, an ad or loading that ended
                // without one, so attachAd or error fires once per call.
                ad.observe(owner) {
                    if(it.getNativeAd() != null) {
                        Log.d(tag, "attaching native ($placementId)")
                        attachAd(it.getNativeAd()!!)
                        ad.removeObservers(owner)
                    } else if(!it.isLoading()){
                        Log.d(tag, "native ERR ($placementId)")
                        error()
                        ad.removeObservers(owner)
                    }
                }
            } else {
                error()
            }
        } ?: run {
            error()
        }
    }

    /**
     * The preloaded cache for the id is tried first; a missing cache or an empty one gives null
     * from the safe call. Without waitForAd that ends in error(); otherwise a fresh placement is
     * requested for the given size.
     */
    override fun loadBanner(
        placementId: String,
        waitForAd: Boolean,
        width: Int,
        height: Int,
        attachLayout: (BannerPlacementLayout) -> Unit,
        error: () -> Unit
    ) {
        Log.d(tag, "creating MRT placement . . .")

        val cachedAd = bannerCaches[placementId]?.consume()
        if (cachedAd != null) {
            Log.d(tag, "MRT ad cache available")
            attachLayout(cachedAd)
        } else {
            Log.d(tag, "ERROR: MRT ad cache not available")
            if(!waitForAd) {
                error()
                return
            }

            bannerSizeFor(width, height)?.let {
                val placement = AATKit.createBannerPlacement(
                    placementId, BannerConfiguration()
                )
                val request = BannerRequest(null).apply {
                    bannerSizes = setOf(it)
                }
                // If createBannerPlacement gives null, the let block yields null, so the elvis
                // below also calls error().
                placement?.requestAd(
                    request,
                    object : BannerRequestCompletionListener {
                        override fun onRequestCompleted(
                            layout: BannerPlacementLayout?,
                            e: BannerRequestError?
                        ) {
                            // Both a reported error and a missing layout count as failure.
                            if (e != null || layout == null) {
                                Log.d(tag, "ERROR: MRT ad is not available")
                                error()
                            } else {
                                Log.d(tag, "MRT ad is available")
                                attachLayout(layout)
                            }
                        }

                    }
                )
            } ?: error()
        }
    }

    /**
     * Each cache and placement is destroyed before the maps are cleared. Nothing refills them
     * afterwards, so later loads report error.
     */
    override fun destroy() {
        bannerCaches.forEach { bannerCache -> bannerCache.value.destroy() }
        nativeAds.forEach { nativeAd -> nativeAd.value.destroy() }
        bannerCaches.clear()
        nativeAds.clear()

        AdLibraryService.apply {
            setAdsEnabled(false)
            stopAutoReload()
        }
    }

    override fun onAppResumed() {
        // Returning from our own fullscreen ad also resumes the app, so the flag is cleared here
        // before trying the start-app ad.
        fullscreenShown = false
        if(!appStarted){
            triggerStartApp()
        }
    }

    /**
     * Despite the name, this shows the fullscreen ad when allowed and returns whether it was
     * shown.
     */
    override fun isReady(trigger: String): Boolean {
        val adLib = AdLibraryService
        if(!adLib.getActivityResumed()) return false
        // A loaded native ad blocks the start-app, open-competition and open-match triggers.
        if(adLib.isNativeLoaded() && (trigger == "start-app" || trigger == "open-competition" || trigger == "open-match")) return false
        val interstitialTrigger = remoteConfig.getString("active_interstitial_trigger")
        Log.d("loadInterstitial", "$trigger : ${interstitialTrigger}")
        if(interstitialTrigger.isEmpty()) return false
        // The config holds a JSON array of trigger names; for example, with
        // "[\"start-app\",\"open-match\"]" and trigger "open-match", index 1 matches. Malformed
        // JSON makes JSONArray throw.
        val triggerArray = JSONArray(interstitialTrigger)
        for (i in 0 until triggerArray.length()) {
            if(triggerArray.get(i).toString() == trigger){
                Log.d("loadInterstitial", "Showing ad ...")
                // Only the first matching entry is tried; if the show fails, the loop breaks and
                // false is returned.
                if(adLib.showFullScreenAd()) {
                    fullscreenShown = true
                    analytics.logAdEvent("impression", "fullscreen", trigger)
                    analytics.logBounceApp("fullscreen_ad", "AdLibraryService")
                    analytics.setGoBackPending(true)
                    adLib.setTestModeEnabled(true)
                    // Revenue is reported with a fixed CPM read from remote config, not a
                    // per-impression value.
                    adjustService.trackRevenue("", remoteConfig.getDouble("adjust_cpm_ad_fullscreen_viewed"))
                    return true
                }
                break
            }
        }
        return false
    }

    /**
     * Passes the five placement names, the days without ads per format (-1 when a key is absent,
     * by the RemoteConfig default), the disabled networks, the CMP popup flag (default true),
     * premium state and global targeting.
     */
    fun configure(application: Application){
        AdLibraryService.configure(
            application,
            "wm-android-banner",
            "wm-android-banner-below-nav",
            "wm-android-fullscreen",
            "wm-android-native",
            "wm-android-mrt",
            remoteConfig.getLong("days_wo_ads_banner"),
            remoteConfig.getLong("days_wo_ads_fullscreen"),
            remoteConfig.getLong("days_wo_ads_mrt"),
            remoteConfig.getLong("days_wo_ads_native"),
            remoteConfig.getLong("days_wo_ads_content"),
            remoteConfig.getString("disabled_aatkit_networks"),
            remoteConfig.getBoolean("show_cmp_popup", true),
            // The user's premium state, as the other version of this call passes it (userIsPremium):
            // the debug force-premium switch grants nothing, so isForcePremium() is always false.
            premiumService.isPremium(),
            remoteConfig.readMap("aatkit_targeting_info_keywords_global")
        )
        // Each true emission tries the start-app ad while the session has not started; the
        // observer lives as long as the LiveData.
        AdLibraryService.interstitialAvailableLive.observeForever {
            if(it && !appStarted) {
                triggerStartApp()
            }
        }
    }

    /**
     * Despite the name, this only forwards the three disable flags to setFormatsOff.
     */
    override fun showInterstitial(
        connectionState: ConnectionState,
        disabledInterstialDisable: Boolean,
        disabledBannerDisable: Boolean,
        disabledContentDisable: Boolean
    ) = AdLibraryService.setFormatsOff(disabledInterstialDisable, disabledBannerDisable, disabledContentDisable)

    override fun onAppPaused() {
        // A pause caused by our fullscreen ad keeps appStarted, so coming back doesn't show the
        // start-app ad again; any other pause lets the next resume try it.
        if(!fullscreenShown) {
            appStarted = false
        }
    }
}
