/*
 * Wraps an ad SDK behind the AdManager interface. Construction initializes AdService from
 * remote-config values, preloads banner caches and native placements described by a remote-config
 * JSON list, and reacts to navigation events and SDK signals by trying to show fullscreen
 * interstitials. Requests for inline ads first consume a matching preloaded cache, and otherwise,
 * if the caller allows waiting, issue a fresh banner request bounded by a coroutine timeout.
 * Native ads are delivered through LiveData observed against the caller's lifecycle. The
 * appStarted and interstitialShown flags coordinate one start-of-app interstitial across pause and
 * resume, and three reason sets feed AdService switches.
 */
package com.belderex.core

import ads.AdService
import ads.nativead.ManagedNativeAd
import ads.nativead.NativeAdManager
import ads.nativead.NativeAdResult
import com.belderex.core.AnalyticsTracker as Analytics
import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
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
import consent.ConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import com.belderex.core.PremiumManager
import app.settings.SettingsHelper

class AATKitService(
    private val remoteConfig: RemoteConfig,
    private val analytics: Analytics,
    private val adjustService: AdjustTracker,
    private val premiumManager: PremiumManager,
    private val scope: CoroutineScope,
    private val globalAdsRepository: GlobalAdsManager,
    private val sharedPrefs: SharedPreferences,
    private val consentManager: ConsentManager,
    accessibilityService: AccessibilityService,
    application: Application
): AdManager {

    val logTag = "AATKitService"

    /**
     * Preloaded banner caches keyed by the request id from remote config. loadAd looks a placement
     * id up here, and pause destroys and empties the map.
     */
    private val bannerCaches = HashMap<String, BannerCache>()
    /**
     * Native placements keyed by request id and filled only by cacheAdRequest. loadBanner reports
     * an error for any id not present here, and release preloads every entry.
     */
    private val nativePlacements = HashMap<String, NativeAdManager>()

    private val appStartedData = MutableLiveData(false)
    /**
     * True once the start-app interstitial has been shown. While it is false, each
     * interstitial-ready signal retries that interstitial, and onAppPaused resets it unless an
     * interstitial is still marked shown.
     */
    private var appStarted = false
    /**
     * Set when an interstitial is shown and cleared by hideBanner. While it is true, onAppPaused
     * leaves appStarted unchanged.
     */
    private var interstitialShown = false

    init {

        // The SDK is initialized before either coroutine below is launched.
        initSdk(application)

        scope.launch {
            withContext(Dispatchers.Main) {
                // The preload list is a JSON array that Gson parses into AdCacheFirebaseRequest
                // objects. Nothing is cached when interstitials are disabled or the value is
                // blank, and the work runs on the main thread.
                val cacheRequestString = remoteConfig.getString("aatkit_preload_cache")
                if(AdService.isInterstitialEnabled() &&
                    !cacheRequestString.isBlank() ){
                    val aatkitAdRequests = Gson().fromJson(
                        cacheRequestString,
                        Array<AdCacheFirebaseRequest>::class.java
                    )
                    aatkitAdRequests.forEach { cacheAdRequest(it) }
                }
            }
        }

        scope.launch {
            // Maps navigation actions to interstitial triggers: bottom navigation tries
            // "home-change-tab" and going back tries "back-button". Other actions are ignored, and
            // the result of isLoaded is discarded.
            fn.e_2.i(analytics.navigationEvents()).collect {
                when(it.action()) {
                    "bottom_navigation" -> { isLoaded("home-change-tab") }
                    "go_back" -> { isLoaded("back-button") }
                }
            }
        }
    }

    fun initSdk(application: Application) {
        AdService.initialize(
            application = application,
            bannerPlacement1 = "wm-android-banner",
            bannerPlacement2 = "wm-android-banner-below-nav",
            fullscreenPlacementId = "wm-android-fullscreen",
            nativePlacementId = "wm-android-native",
            mrtPlacementId = "wm-android-mrt",
            daysWithoutAdsBanner = remoteConfig.getLong("days_wo_ads_banner"),
            daysWithoutAdsFullscreen = remoteConfig.getLong("days_wo_ads_fullscreen"),
            daysWithoutAdsMrt = remoteConfig.getLong("days_wo_ads_mrt"),
            daysWithoutAdsNative = remoteConfig.getLong("days_wo_ads_native"),
            daysWithoutAdsContent = remoteConfig.getLong("days_wo_ads_content"),
            disabledNetworkNames = remoteConfig.getString("disabled_aatkit_networks"),
            shouldUseSdkInternalCmp = remoteConfig.getBoolean("show_cmp_popup", true),
            userIsPremium = premiumManager.isPremium(),
            mainTargetingInformation = TargetingKeywords.loadTargetingKeywordsFor(remoteConfig,"aatkit_targeting_info_keywords_global"),
            bidderTargetingInformation = TargetingKeywords.loadTargetingKeywords(remoteConfig),
            neutralAgeGate = consentManager.isAgeRestricted() || !consentManager.hasAgeConfirmed(),
            taDevice = SettingsHelper.isTaDevice(application)
        )

        scope.launch {
            withContext(Dispatchers.Main) {
                // While the start-app interstitial has not been shown, each true readiness value
                // attempts it.
                AdService.getInterstitialReadyLiveData().j { isAvailable ->
                    if(isAvailable && !appStarted) {
                        checkStartAppInterstitial()
                    }
                }
                AdService.getConsentStatusData().j { consentState ->
                    val savedConsentState = sharedPrefs.getString("last_known_consent_status", "")
                    Log.d(logTag, "RECEIVED_CONSENT: $consentState")
                    if (savedConsentState != consentState) {
                        if (consentState == "UNKNOWN") { analytics.setUserProperty("cmp", "unknown") }
                        if (consentState == "WITHHELD") { analytics.setUserProperty("cmp", "denied") }
                        if (consentState == "CUSTOM") { analytics.setUserProperty("cmp", "custom") }
                        if (consentState == "OBTAINED") { analytics.setUserProperty("cmp", "granted") }
                        sharedPrefs
                            .edit()
                            .putString("last_known_consent_status", consentState)
                            .apply()
                        globalAdsRepository.setAdsEnabled(enabled = AdService.isAdsAllowed())
                    }
                }
            }
        }

        // Sets the global flag immediately, without waiting for the first consent status.
        globalAdsRepository.setAdsEnabled(AdService.isAdsAllowed())
    }

    private fun checkStartAppInterstitial() {
        // Both flags change only when the interstitial was actually shown; otherwise the next
        // readiness signal or hideBanner call tries again.
        if (isLoaded("start-app")) {
            interstitialShown = true
            appStarted = true
        }
    }

    private fun cacheAdRequest(request: AdCacheFirebaseRequest) {
        // Entries missing type, id or count are skipped, since each of these is force-unwrapped
        // later.
        when {
            request.type == null -> return
            request.id == null -> return
            request.count == null -> return
        }

        // The when yields a size only for banners. Native entries register a placement and return
        // inside it, while unknown types, missing dimensions or unsupported sizes end the method
        // through the elvis return. For example, type banner with width 320, height 100 and count
        // 2 maps to Banner320x100 and builds a cache holding 2 ads.
        val size = when (request.type) {
            "banner" -> {
                if(request.width != null && request.height != null) {
                    // Try to find a corresponding banner size that supports
                    // the given width and height.
                    bannerSizeFor(request.width!!, request.height!!)
                } else null
            }
            "native" -> {
                // Native requests create a native placement instead of a banner cache.
                if(request.supportsMainImage == null) return
                // The native placement is stored under the request id, and any per-id targeting
                // keywords in remote config are applied to it.
                nativePlacements[request.id!!] =
                    AdService.createNativePlacement(request.id!!, request.count!!, request.supportsMainImage!!)
                val nativeTargetingInformation = TargetingKeywords.loadTargetingKeywords(remoteConfig)[request.id]
                if(nativeTargetingInformation != null) {
                    nativePlacements[request.id]?.placement()?.setTargetingInfo(nativeTargetingInformation)
                }
                return
            }
            else -> return
        } ?: return

        val bannerRequest = BannerRequest(null)
        val targetingInformation = TargetingKeywords.loadTargetingKeywords(remoteConfig)[request.id]
        if(targetingInformation != null){
            bannerRequest.setTargetingInformation(targetingInformation)
        }
        // Each cache requests exactly one size.
        bannerRequest.setBannerSizes(setOf(size))

        // count is converted to Int to set the cache size.
        val cacheConfig = BannerCacheConfiguration(request.id!!, request.count!!.toInt())
        cacheConfig.setRequestConfiguration(bannerRequest)
        bannerCaches[request.id!!] = BannerCache(cacheConfig)
    }

    /**
     * Matches width and height exactly against the supported sizes. Only the 320x100 entry also
     * accepts a width of -1, so (-1, 100) maps to Banner320x100 while (-1, 50) returns null.
     */
    private fun bannerSizeFor(width: Int, height: Int): BannerSize? = when {
        width == 320 && height == 53 -> BannerSize.Banner320x53
        width == 768 && height == 90 -> BannerSize.Banner768x90
        width == 300 && height == 250 -> BannerSize.Banner300x250
        width == 468 && height == 60 -> BannerSize.Banner468x60
        width == 320 && height == 75 -> BannerSize.Banner320x75
        (width == 320 || width == -1) && height == 100 -> BannerSize.Banner320x100
        width == 320 && height == 150 -> BannerSize.Banner320x150
        width == 320 && height == 160 -> BannerSize.Banner320x160
        width == 320 && height == 480 -> BannerSize.Banner320x480
        else -> null
    }

    override fun loadAd(
        placementId: String,
        waitForLoad: Boolean,
        timeoutMs: Long,
        width: Int,
        height: Int,
        attachLayout: (BannerPlacementLayout) -> Unit,
        error: () -> Unit
    ) {
        Log.d(logTag, "creating MRT placement . . .")

        // Try to fetch an ad from the ad cache if we've already cached some.
        val cachedBanner = bannerCaches[placementId]?.consume()
        if(cachedBanner != null){
            Log.d(logTag, "MRT ad cache available")
            attachLayout(cachedBanner)
            return
        }
        Log.d(logTag, "ERROR: MRT ad cache not available")
        // If we don't have a preloaded ad cache and we're not asked to
        // wait for our ad to load, return.
        if(!waitForLoad || timeoutMs == 0L) {
            error()
            return
        }
        Log.d(logTag, "Loading new ad with ${timeoutMs}ms timeout")
        // Stays false unless a request was actually issued. A null size or a null placement both
        // end in error() at the bottom.
        var adRequested = false
        val size = bannerSizeFor(width,height)
        if(size != null) {
            val placement = AATKit.createInfeedBannerPlacement(
                placementId, BannerConfiguration()
            )
            val request = BannerRequest(null)
            // Shared between the timeout coroutine and the completion listener. With a 3000 ms
            // timeout, a completion at 1200 ms cancels the timer, while no completion by 3000 ms
            // cancels the request.
            var requestComplete = false
            request.setBannerSizes(setOf(size))
            if (placement != null) {
                // Cancels the request if it has not completed within the timeout.
                val cancellationJob = scope.launch {
                    delay(timeoutMs)
                    if(!requestComplete) {
                        placement.cancel(request)
                        Log.d(
                            logTag,
                            "Canceling after ${timeoutMs}ms (requestComplete = $requestComplete)"
                        )
                    }
                }
                // Request our very new ad ...
                Log.d(logTag, "requesting ad . . . ${request.hashCode()}")
                placement.requestAd(
                    request,
                    object : BannerRequestCompletionListener {
                        override fun onRequestCompleted(
                            placementLayout: BannerPlacementLayout?,
                            requestError: BannerRequestError?
                        ) {
                            Log.d(
                                "AATKitService",
                                "onRequestCompleted() => requestComplete = $requestComplete"
                            )
                            // Completion is marked and the timer cancelled before the callbacks
                            // run, so a late timer does not cancel a request that has already been
                            // answered.
                            requestComplete = true
                            cancellationJob.cancel()
                            if(requestError == null && placementLayout != null) {
                                Log.d("AATKitService", "MRT ad is available")
                                attachLayout(placementLayout)
                            } else {
                                Log.d("AATKitService", "ERROR: MRT ad is not available")
                                Log.d("AATKitService", "ERROR => ${requestError?.message}")
                                error()
                            }
                        }
                    }
                )
                adRequested = true
            }
        }
        if(!adRequested) {
            error()
        }
    }

    override fun pause() {
        // Caches and placements are destroyed and the maps emptied. Only the constructor fills
        // them again, so later loadAd and loadBanner calls find no preloaded ads.
        bannerCaches.forEach { it.value.destroy() }
        nativePlacements.forEach { it.value.destroy() }
        bannerCaches.clear()
        nativePlacements.clear()
        AdService.setAdsEnabled(false)
        AdService.stopAutoReload()
        globalAdsRepository.setAdsEnabled(enabled = AdService.isAdsAllowed())
    }


    companion object

    private val adBlockReasons = LinkedHashSet<ConnectionState>()
    private val noBannerReasons = LinkedHashSet<ConnectionState>()
    private val noNativeReasons = LinkedHashSet<ConnectionState>()

    override fun showInterstitial(
        adBlockReason: ConnectionState,
        blocksAds: Boolean,
        blocksBanner: Boolean,
        blocksNative: Boolean
    ) {
        // Each reason is tracked separately in three sets, so a switch stays on while any reason
        // still sets it. If reasons A and B both block ads, clearing A leaves ads blocked until B
        // is cleared too. Adding a reason that is already present changes nothing.
        if(blocksAds) adBlockReasons.add(adBlockReason)
        else adBlockReasons.remove(adBlockReason)
        if(blocksBanner) noBannerReasons.add(adBlockReason)
        else noBannerReasons.remove(adBlockReason)
        if(blocksNative) noNativeReasons.add(adBlockReason)
        else noNativeReasons.remove(adBlockReason)
        // After every update, each AdService call receives whether its set is non-empty.
        AdService.setAdsBlocked(adBlockReasons.isNotEmpty())
        AdService.onConsentChanged(consentGiven = noBannerReasons.isNotEmpty())
        AdService.setAdsPaused(noNativeReasons.isNotEmpty())
    }

    override fun hideBanner() {
        // Clears the shown flag and, if the start-app interstitial is still pending, retries it.
        interstitialShown = false
        if(!appStarted){
            checkStartAppInterstitial()
        }
    }

    // LIFECYCLE-AWARE AD LOADING

    override fun loadBanner(
        placementId: String,
        owner: LifecycleOwner,
        waitForLoad: Boolean,
        attachAd: (ManagedNativeAd) -> Unit,
        error: () -> Unit
    ) {
        Log.d(logTag, "createNativePlacement($placementId)")
        val nativePlacement = nativePlacements[placementId]
        if(nativePlacement == null) {
            error()
            return
        }
        // A preloaded ad is delivered through the holder's LiveData. This observer stays
        // registered, so every later value the holder emits is also passed to attachAd.
        if(nativePlacement.hasPreloadedAd()) {
            val nativeAd = nativePlacement.adHolder().liveData()
            nativeAd.observe(owner) { attachNativeAd(attachAd, it) }
            return
        }
        if(!waitForLoad) {
            Log.d(logTag, "no native ad found")
            error()
            return
        }
        // The live request is observed until attachNativeAdResult sees a finished result and
        // removes all of this owner's observers.
        val nativeAd = nativePlacement.requestAd()
        nativeAd.observe(owner) {
            attachNativeAdResult(
                placementId, attachAd, nativeAd, owner, error, it
            )
        }
    }


    private fun attachNativeAd(
        attachAd: (ManagedNativeAd) -> Unit,
        it: ManagedNativeAd?,
    ) {
        attachAd(it!!)
    }

    private fun attachNativeAdResult(
        placementId: String,
        attachAd: (ManagedNativeAd) -> Unit,
        nativeAd: LiveData<NativeAdResult>,
        owner: LifecycleOwner,
        error: () -> Unit,
        result: NativeAdResult
    ) {
        // An ad is attached even if loading is still flagged. A loading result keeps the observer
        // waiting, and anything else is an error. Both final branches remove the observers, so
        // attachAd or error fires only once.
        when {
            result.ad() != null -> {
                Log.d(logTag, "attaching native ($placementId)")
                attachAd(result.ad()!!)
                nativeAd.removeObservers(owner)
            }
            result.isLoading() -> return
            else -> {
                Log.d(logTag, "native ERR ($placementId)")
                error()
                nativeAd.removeObservers(owner)
            }
        }
    }

    override fun release() {
        Log.d(logTag, "PRELOADING NATIVES")
        // Fills every native placement, so that loadBanner's hasPreloadedAd check can serve an ad
        // without waiting.
        nativePlacements.forEach { it.value.preload() }
    }

    override fun isLoaded(trigger: String): Boolean {
        // Returns false without showing anything while no activity is resumed.
        if(!AdService.isActivityResumed()){
            return false
        }

        // These three triggers are suppressed while an MRT ad is available.
        if(AdService.isMrtAvailable() && (
            trigger == "start-app" ||
            trigger == "open-competition" ||
            trigger == "open-match")) {
            return false
        }

        // The config value is a JSON array of allowed triggers, for example
        // ["start-app","back-button"]. With that value, trigger "back-button" matches the second
        // element and attempts a show, while "open-match" finds no match and returns false.
        val jsonString = remoteConfig.getString("active_interstitial_trigger")
        Log.d("loadInterstitial", "$trigger : $jsonString")
        if (jsonString.isEmpty()) {
            return false
        }
        val jsonArray = JSONArray(jsonString)

        for (i in 0 until jsonArray.length()) {
            if (jsonArray.get(i).toString() == trigger) {
                Log.d("loadInterstitial", "Can show ad ...")
                // Only the first matching element is used: if the SDK cannot show an ad, the loop
                // stops and false is returned. A successful show records analytics, sets force
                // refresh and reports ad revenue from the configured CPM.
                if (AdService.showInterstitial()) {
                    Log.d("loadInterstitial", "Showing ad")
                    interstitialShown = true
                    analytics.logEvent("impression", "fullscreen", trigger)
                    analytics.logScreenView("fullscreen_ad", "AdLibraryService")
                    analytics.setInterstitialVisible(true)
                    AdService.setForceRefresh(true)
                    val adjustCpm = remoteConfig.getDouble("adjust_cpm_ad_fullscreen_viewed")
                    adjustService.trackAdRevenue("", adjustCpm)
                    return true
                }
                break
            }
        }
        return false
    }

    override fun onAppPaused() {
        // Keeps appStarted when an interstitial is marked shown, so only pauses without one let
        // the start-app interstitial be attempted again.
        if (!interstitialShown) {
            appStarted = false
        }
    }

    override fun destroy2() {
        // Overwrites the stored consent status, so the next status the SDK reports is compared
        // against this value rather than the last one reported.
        sharedPrefs
            .edit()
            .putString("last_known_consent_status", "")
            .apply()
    }
}
