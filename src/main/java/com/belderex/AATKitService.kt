/*
 * Sets up the ad library once the application module starts, and serves banner (MRT) and native
 * ads from caches keyed by placement id. onInit waits for the Firebase module, then configures the
 * library from remote-config values and builds caches from a JSON array stored under
 * "aatkit_preload_cache". createMRTPlacement and createNativePlacement look in those caches first
 * and make a live request only when loadIfNotCached is true; they report back through the attach
 * callback or the error callback. A scroll listener feeds each vertical delta into
 * blockContentAdLoading, so observers can hold back content ads while a list moves.
 */
package com.belderex

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.belderex.adlibrary.AdLibraryService
import com.belderex.adlibrary.NativeAd
import com.belderex.adlibrary.NativeAdManager
import com.belderex.core.ApplicationModule
import com.belderex.core.CyreZaItemAdapter
import com.belderex.core.util.Utils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.BannerCache
import com.taltator.addapptr.BannerCacheConfiguration
import com.taltator.addapptr.BannerConfiguration
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.BannerRequest
import com.taltator.addapptr.BannerRequestCompletionListener
import com.taltator.addapptr.BannerRequestError
import com.taltator.addapptr.BannerSize

import io.reactivex.Completable

import kotlin.math.abs

class AATKitService : ApplicationModule() {
    val TAG = "AATKitService"
    /**
     * One entry of the remote-config JSON array. Every field is nullable, so a missing key comes
     * back as null, and requestCache skips any entry that lacks the fields its type needs.
     * supportsMainImage is read from the snake_case key.
     */
    data class AdCacheFirebaseRequest(
        val type: String? = null,
        val id: String? = null,
        val count: Int? = null,
        val width: Int? = null,
        val height: Int? = null,
        @SerializedName("supports_main_image") val supportsMainImage: Boolean? = null,
    )
    /**
     * Compared with abs(dy) in setScrollingSpeed. At 0, any nonzero scroll delta blocks loading.
     */
    private var scrollSpeedThreshold: Int = 0
    /**
     * Starts at false, so content ads are not blocked before the first scroll event.
     */
    private var blockContentAdLoadingData: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>(false)
    val blockContentAdLoading: LiveData<Boolean> get() = blockContentAdLoadingData
    /**
     * Keyed by the cache id from remote config, which createMRTPlacement later looks up as the
     * placement id. A later entry with the same id replaces the earlier cache.
     */
    private val mrtCaches = HashMap<String, BannerCache>()
    private val nativeCaches = HashMap<String, NativeAdManager>()
    companion object {

        // Calls clearTimedOutAds with the refresh flag; the positions it returns decide which rows
        // are rebound. On a manual refresh every content-ad row is rebound, otherwise only the
        // returned positions. Example: content ads sit at rows 3 and 9 and only 9 is returned, so
        // only row 9 is rebound unless isManualRefresh is true.
        fun updateContentAds(adapter: CyreZaItemAdapter<*>, isManualRefresh: Boolean) {
            val positionsToVerify =
                adapter.adCache.clearTimedOutAds(isManualRefresh)
            adapter.items.forEachIndexed { position, item ->
                if (item is CyreZaItemAdapter.ContentAdItem) {
                    if (isManualRefresh) {
                        adapter.notifyItemChanged(position)
                    } else {
                        if (positionsToVerify.contains(position))
                            adapter.notifyItemChanged(position)
                    }

                }
            }
        }


    }

    override fun onInit(application: Application): Completable {
        // mergeArray with a single source completes when Firebase init completes. The andThen step
        // must follow it because the setup below reads remote-config values.
        return Completable.mergeArray(
            AppModule.firebase.init(application)
        )
            .andThen(
                Completable.defer(
                    {
                        // defer runs this block only when the andThen step is subscribed, which is
                        // after Firebase init. If it throws, for example when Gson fails on
                        // malformed JSON, the returned Completable ends with that error instead of
                        // completing.
                        initializeAATKIT(application)
                        val adCacheConfigStr = AppModule.firebase.getString("aatkit_preload_cache")
                        // Caches are built only when content ads are enabled and the config string
                        // is not blank.
                        if (AdLibraryService.showContentAd() && adCacheConfigStr.isNotBlank()) {
                            val json = Gson()
                            val adCacheConfig =
                                json.fromJson(
                                    adCacheConfigStr,
                                    Array<AdCacheFirebaseRequest>::class.java
                                )
                            adCacheConfig.toList().forEach {
                                requestCache(it)
                            }
                        }
                        Completable.complete()
                    })
            )
    }

    private fun initializeAATKIT(application: Application) {
        // Each ad format's days value comes from its own remote-config key. When Utils.isTesting()
        // is true, the fixed 90000L is used instead.
        AdLibraryService.init(
            application,
            placementBanner = "wm-android-banner",
            placementBannerBelowNavBar = "wm-android-banner-below-nav",
            placementFullScreen = "wm-android-fullscreen",
            placementNative = "wm-android-native",
            placementMrt = "wm-android-mrt",
            daysBanner = if (Utils.isTesting()) 90000L else AppModule.firebase.getLong("days_wo_ads_banner"),
            daysFullscreen = if (Utils.isTesting()) 90000L else AppModule.firebase.getLong("days_wo_ads_fullscreen"),
            daysMRT = if (Utils.isTesting()) 90000L else AppModule.firebase.getLong("days_wo_ads_mrt"),
            daysNative = if (Utils.isTesting()) 90000L else AppModule.firebase.getLong("days_wo_ads_native"),
            daysContent = if (Utils.isTesting()) 90000L else AppModule.firebase.getLong("days_wo_ads_content"),
            disabledNetworksRemoteConfig = AppModule.firebase.getString("disabled_aatkit_networks"),
            showCMPPopup = AppModule.firebase.getBoolean("show_cmp_popup", true)
        )
    }

    private fun requestCache(cacheRequest: AdCacheFirebaseRequest) {
        // Each early return skips an incomplete entry. It also lets Kotlin smart-cast these val
        // fields to non-null for the calls below.
        cacheRequest.type ?: return
        cacheRequest.id ?: return
        cacheRequest.count ?: return

        // A type other than "native" or "banner" matches no branch, so nothing is cached for that
        // entry.
        when (cacheRequest.type) {
            "native" -> {
                cacheRequest.supportsMainImage ?: return
                nativeCaches[cacheRequest.id] = AdLibraryService.setUpNewNativeAdManager(
                    cacheRequest.id,
                    cacheRequest.count,
                    cacheRequest.supportsMainImage
                )
            }

            "banner" -> {
                cacheRequest.width ?: return
                cacheRequest.height ?: return
                val bannerSize = getBannerSize(
                    cacheRequest.width,
                    cacheRequest.height
                )
                // Only a supported width and height produce a cache. For example, 300 by 250
                // becomes Banner300x250, and the request carries that single size.
                bannerSize?.let {
                    val bannerRequest = BannerRequest(null)
                    bannerRequest.bannerSizes = setOf(it)
                    val cacheConfig = BannerCacheConfiguration(
                        cacheRequest.id,
                        cacheRequest.count
                    )
                    cacheConfig.setRequestConfiguration(bannerRequest)
                    mrtCaches[cacheRequest.id] =
                        BannerCache(cacheConfig)
                }
            }
        }
    }

    fun createMRTPlacement(
        placementId: String,
        loadIfNotCached: Boolean,
        width: Int,
        height: Int,
        attachLayout: ((BannerPlacementLayout) -> Unit),
        error: (() -> Unit)
    ) {
        Log.d(TAG, "creating MRT placement . . .")
        // If consume() returns a layout, it is attached at once. A null result, whether because no
        // cache exists for this id or because consume returned null, goes to the else branch.
        mrtCaches[placementId]?.consume().let {
            if (it != null) {
                Log.d(TAG, "MRT ad cache available")
                attachLayout(it)
                return
            } else {
                Log.d(TAG, "ERROR: MRT ad cache not available")
                // Without the fallback, the caller gets error() right away.
                if(!loadIfNotCached) {
                    error()
                    return
                }
                // A live placement is created only for a supported size; an unsupported pair calls
                // error() and sends no request. Success needs both a null error and a non-null
                // layout.
                getBannerSize(
                    width,
                    height
                )?.let {
                    val bannerPlacement =
                        AATKit.createBannerPlacement(placementId, BannerConfiguration())
                    val bannerRequest = BannerRequest(null)
                    bannerRequest.bannerSizes = setOf(it)
                    bannerPlacement.requestAd(bannerRequest, object : BannerRequestCompletionListener {
                        override fun onRequestCompleted(layout: BannerPlacementLayout?, requestError: BannerRequestError?) {
                            if (requestError == null && layout != null) {
                                Log.d(TAG, "MRT ad is available")
                                attachLayout(layout)
                            } else {
                                Log.d(TAG, "ERROR: MRT ad is not available")
                                error()
                            }
                        }
                    })
                } ?: run {
                    error()
                }
            }
        }

    }

    /**
     * Calls preload on every configured native manager. It does nothing if remote config set none
     * up.
     */
    fun preloadNatives() {
        nativeCaches.forEach {
            it.value.preload()
        }
    }

    fun createNativePlacement(
        placementId: String,
        owner: LifecycleOwner,
        loadIfNotCached: Boolean,
        attachAd: ((NativeAd) -> Unit),
        error: (() -> Unit)
    ) {
        Log.d(
            TAG,
            "createNativePlacement($placementId)"
        )

        // If an ad is already in the manager's stack, it is popped and attachAd runs on each
        // emission, with the observer left in place. Otherwise the LiveData from interceptNextAd
        // is watched for one value: non-null attaches, null reports error, and then the observers
        // are removed. No manager for the id means error().
        nativeCaches[placementId]?.also {
            if (it.hasAdInStack) {
                it.pop().nativeAd.observe(owner, {
                    attachAd(it)
                })
            } else {
                if(!loadIfNotCached) {
                    error()
                    return
                }
                val dataObject = it.interceptNextAd()
                dataObject.observe(owner, { ad ->
                    if (ad != null) {
                        attachAd(ad)
                    } else {
                        error()
                    }
                    dataObject.removeObservers(owner)
                })
            }
        } ?: run {
            error()
        }

    }

    /**
     * Matches only exact width and height pairs. Width -1 is accepted only with height 100. For
     * example, (320, 100) and (-1, 100) both give Banner320x100, while (320, 90) gives null, which
     * callers treat as unsupported.
     */
    private fun getBannerSize(width: Int, height: Int): BannerSize? {
        return if (width == 320 && height == 53) {
            BannerSize.Banner320x53
        } else if (width == 768 && height == 90) {
            BannerSize.Banner768x90
        } else if (width == 300 && height == 250) {
            BannerSize.Banner300x250
        } else if (width == 468 && height == 60) {
            BannerSize.Banner468x60
        } else if (width == 320 && height == 75) {
            BannerSize.Banner320x75
        } else if ((width == 320 || width == -1) && height == 100) {
            BannerSize.Banner320x100
        } else if (width == 320 && height == 150) {
            BannerSize.Banner320x150
        } else if (width == 320 && height == 160) {
            BannerSize.Banner320x160
        } else if (width == 320 && height == 480) {
            BannerSize.Banner320x480
        } else {
            null
        }
    }

    // Blocks content ad loading while the list scrolls faster than the threshold
    fun setScrollingSpeed(dy: Int) {
        // Uses LiveData.value, so it must be called on the main thread, where RecyclerView scroll
        // callbacks already run.
        blockContentAdLoadingData.value = abs(dy) > scrollSpeedThreshold
    }

    /**
     * A null view is ignored. Each call adds another listener that sends dy through
     * AppModule.aatKitService. When the list returns to SCROLL_STATE_IDLE, the listener passes 0,
     * and abs(0) is not greater than a threshold of 0, so the block lifts once scrolling stops.
     */
    fun delayAdLoadingForRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.let {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    AppModule.aatKitService.setScrollingSpeed(dy)

                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> AppModule.aatKitService.setScrollingSpeed(
                            0
                        )
                    }
                }
            })
        }
    }

    fun resumeAATKit(activity: Activity) {
    }

    fun pauseAATKit(activity: Activity) {
    }

}
