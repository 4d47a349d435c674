/*
 * Manages banner ad requests for one placement. Each accepted request goes to a free loader from a
 * pool capped by the configured worker count. If no loader is free, the request is queued; if no
 * configs are present, it waits on a 10-second failure timeout. When a loader reports a loaded ad,
 * a layout sized from the ad or the request is handed to the request's completion listener. Each
 * load outcome and each cancel of an in-flight request calls onAdLoadFinished, which frees the
 * loader and posts the next queued request to the handler. Lifecycle calls pause and resume
 * loaders and loaded ads, and the arrival of configs replays requests that were waiting on the
 * timeout.
 */
package com.taltator.addapptr.internal

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import com.taltator.addapptr.AdType
import com.taltator.addapptr.BannerConfiguration
import com.taltator.addapptr.BannerPlacement
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.BannerRequest
import com.taltator.addapptr.BannerRequestCompletionListener
import com.taltator.addapptr.BannerRequestError
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.config.AbstractAdConfig
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.ServerLogger
import com.taltator.addapptr.internal.module.SynchronizedWeakList
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import kotlin.math.min

internal class BannerPlacementImplementation : BannerPlacement, Placement, BannerPlacementLayout.BannerDestroyListener {

    private val configuration: BannerConfiguration
    /**
     * Cleared in onPause, so the adLoader getter cannot create new loaders while the activity is
     * paused.
     */
    private var activityReference: WeakReference<Activity?>? = null
    private val applicationContext: Context
    private val handler: Handler
    /**
     * Timeouts for requests made while configs were empty; an entry leaves this list when it
     * fires, when its request is cancelled or when configs arrive.
     */
    private val emptyConfigAdFailRunnables = ArrayList<NoConfigTimeoutRunnable>()
    private val adLoaders = ArrayList<BannerAdProvider>()
    /**
     * Maps each in-flight request to its loader so cancel can stop that loader.
     */
    private val currentAdRequests = HashMap<BannerRequest, BannerAdProvider?>()
    /**
     * FIFO of accepted requests that found no free loader; drained one at a time by
     * onAdLoadFinished and in batches by onResume.
     */
    private val pendingRequests: Queue<BannerRequest> = LinkedList()
    /**
     * Ads shown in layouts, held weakly; onBannerDestroy removes them and lifecycle calls pause or
     * resume them.
     */
    val loadedBannersWeakList = SynchronizedWeakList<Ad>()

    private val adLoader: BannerAdProvider?
        get() {
            // Reuses the first loader that is not loading; otherwise creates one only below
            // numberOfWorkers and with a live activity. For example, with numberOfWorkers 2 and
            // two busy loaders it returns null, and the caller queues the request.
            var adLoader: BannerAdProvider? = null
            for (loader in adLoaders) {
                if (!loader.isLoading()) {
                    adLoader = loader
                    break
                }
            }
            if (adLoader == null && adLoaders.size < configuration.numberOfWorkers) {
                val activity = activityReference?.get()
                if (activity != null) {
                    adLoader = BannerAdProvider(size, stats, realName)
                    // A new loader is resumed with the current activity before it is pooled,
                    // matching the state onResume gives existing loaders.
                    adLoader.onResume(activity)
                    adLoaders.add(adLoader)
                } else {
                    if (Logger.isLoggable(Log.ERROR)) {
                        Logger.e(this, "Cannot prepare ad loader- activity is null!")
                    }
                }
            }
            return adLoader
        }

    /**
     * Constructor
     *
     * @param name          name of placement
     * @param context       context, used for creation of [BannerPlacementLayout]
     * @param configuration config as [BannerConfiguration] object, copied; a default one is used when null
     */
    internal constructor(name: String, context: Context, configuration: BannerConfiguration?) : super(name, PlacementSize.MultiSizeBanner, false, false) {
        this.configuration = if (configuration != null) BannerConfiguration(configuration) else BannerConfiguration()
        applicationContext = context
        val loopLooper = Looper.myLooper()
        // Handler runs on the constructing thread's looper, or the main looper if that thread has
        // none; queued retries and config timeouts all run there.
        handler = Handler(loopLooper ?: Looper.getMainLooper())
    }

    @Synchronized
    fun onAdLoadFinished(request: BannerRequest, loader: BannerAdProvider?) {
        // Detaching the listener stops further callbacks from this loader reaching a finished
        // request; throws if loader is null.
        loader!!.setListener(null)
        loader.request = null
        currentAdRequests.remove(request)
        // Only one queued request is resumed per finished load, and it is posted rather than run
        // inline, so it starts after the current callback returns.
        val pendingRequest = pendingRequests.poll()
        if (pendingRequest != null) {
            handler.post(Runnable { requestAdInternal(pendingRequest) })
        }
    }

    private fun postOnNoConfigFailTimeoutAction(request: BannerRequest) {
        val runnable = NoConfigTimeoutRunnable(request)
        emptyConfigAdFailRunnables.add(runnable)
        // Fails the request after 10000 ms unless cancel or configsFinishedDownloading removes the
        // runnable first.
        handler.postDelayed(runnable, 10000L)
    }

    private inner class NoConfigTimeoutRunnable(val request: BannerRequest) : Runnable {
        override fun run() {
            // Removing itself keeps the list limited to timeouts that are still pending.
            emptyConfigAdFailRunnables.remove(this)
            val completionListener = request.completionListener
            completionListener?.onRequestCompleted(null, BannerRequestError("Config for placement: " + realName + " (reporting name:" + reportingName + ") is empty"))
        }

    }

    fun prepareNewBannerPlacementLayout(ad: Ad?, request: BannerRequest): BannerPlacementLayout? {
        // An ad without a banner size yields null, which onAdLoaded reports as a layout failure; a
        // null ad throws here.
        val adSize = ad!!.config.bannerSize
        if (adSize == null) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Error, banner ad does not have information about size.")
            }
            return null
        }
        val bannerAd = ad as BannerAd?
        val width: Int
        val height: Int
        var sizeInPixels = false
        val dynamicSize = bannerAd!!.customSize
        // A custom size takes priority and may be in pixels. Otherwise the config size is used,
        // except that 320x53 becomes 320x50 when the request lists 320x50. For example, an ad
        // configured as 320x53 for a request listing 320x50 gets a 320x50 layout.
        if (dynamicSize != null) {
            width = dynamicSize.width
            height = dynamicSize.height
            sizeInPixels = dynamicSize.areDimensionsInPixels()
        } else {
            var actualSize = adSize
            if (adSize === BannerSize.Banner320x53) {
                val sizeList = request.bannerSizes
                if (sizeList != null && sizeList.contains(BannerSize.Banner320x50)) {
                    actualSize = BannerSize.Banner320x50
                }
            }
            width = actualSize.width
            height = actualSize.height
        }

        val layout = BannerPlacementLayout(width, height, Gravity.CENTER, applicationContext, sizeInPixels)
        layout.presentAd(bannerAd)
        return layout
    }

    @Synchronized
    private fun requestAdInternal(request: BannerRequest) {
        // Without configs no loader can be used, so the request waits on the timeout until configs
        // arrive.
        if (configs.isNotEmpty()) {
            if (Logger.isLoggable(Log.INFO)) {
                Logger.i(this, "Loading ad for placement $realName (reporting name:$reportingName) with request: $request")
            }
            if (ServerLogger.shouldLog(ServerLogger.Event.LOGLOAD)) {
                ServerLogger.log("LoadAd called for placement:$reportingName, size:$size")
            }
            val loader = adLoader
            if (loader != null) {
                // The listener is set and the request recorded before load, so callbacks reach
                // this request and cancel can find the loader.
                loader.setListener(createLoadListener(request, loader, request.completionListener))
                currentAdRequests[request] = loader
                loader.request = request
                loader.load(configs, null)
            } else {
                pendingRequests.add(request)
            }
        } else {
            if (ServerLogger.shouldLog(ServerLogger.Event.LOGLOAD)) {
                ServerLogger.log("LoadAd called for placement without rules available:$reportingName, size:$size")
            }
            postOnNoConfigFailTimeoutAction(request)
        }
    }

    @Synchronized
    override fun cancel(request: BannerRequest) {
        if (Logger.isLoggable(Log.INFO)) {
            Logger.i(this, "Canceling request: $request for placement $realName (reporting name:$reportingName)")
        }
        // State changes happen only on the first cancel.
        if (!request.isCancelled) {
            request.isCancelled = true
            // A request is in one of three places: with a loader, in the pending queue or in the
            // config timeout list.
            val loader = currentAdRequests[request]
            if (loader != null) {
                loader.cancel()
                onAdLoadFinished(request, loader)
            } else if (!pendingRequests.contains(request)) {
                var timeoutRunnable: NoConfigTimeoutRunnable? = null
                for (runnable in emptyConfigAdFailRunnables) {
                    if (runnable.request == request) {
                        timeoutRunnable = runnable
                        break
                    }
                }
                if (timeoutRunnable != null) {
                    handler.removeCallbacks(timeoutRunnable)
                    emptyConfigAdFailRunnables.remove(timeoutRunnable)
                }

            } else {
                pendingRequests.remove(request)
            }
        }
        // The listener is invoked on every call, including repeated cancels and requests that
        // already completed; it is null if requestAd never accepted the request.
        val completionListener = request.completionListener
        completionListener?.onRequestCompleted(null, BannerRequestError("Request has been cancelled"))
    }

    override fun configsFinishedDownloading() {
        super.configsFinishedDownloading()
        // Requests are copied out and the list cleared before replay. This matters because
        // requestAdInternal adds new timeouts to the same list when configs are still empty, and
        // those must not be cleared or hit while iterating.
        val requestList = ArrayList<BannerRequest>()
        for (runnable in emptyConfigAdFailRunnables) {
            handler.removeCallbacks(runnable)
            requestList.add(runnable.request)
        }
        emptyConfigAdFailRunnables.clear()
        for (request in requestList) {
            requestAdInternal(request)
        }
    }

    /**
     * Counts manual adspace - manual counting has to be turned on by [BannerConfiguration].
     */
    override fun countAdSpace() {
        if (Logger.isLoggable(Log.INFO)) {
            Logger.i(this, "CountAdSpace method called for placement $realName (reporting name:$reportingName)")
        }
        // Manual counting is allowed only when configured; otherwise requestAd counts each
        // accepted request automatically.
        if (configuration.isManualAdSpaceCounting) {
            super.reportAdSpace()
        } else {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Automatic adspace counting is enabled, manual counting is not permitted.")
            }
        }
    }

    /**
     * @return list of comma separated loaded ad network names
     */
    override fun getLoadedAdNames(): String {
        // Works on a snapshot of the still-reachable ads.
        val loadedBannersList = loadedBannersWeakList.elements
        if (loadedBannersList.isNotEmpty()) {
            val result = StringBuilder()
            var wasThereException = false
            try {
                for (ad in loadedBannersList) {
                    if (result.isNotEmpty()) {
                        result.append(", ")
                    }
                    result.append(ad.config.network.toString())
                }
            } catch (e: Exception) {
                wasThereException = true
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(this, "Exception when reading list of loaded ad names: " + e.message)
                }
            }
            // Any exception while reading the names yields a fixed message instead of a partial
            // list.
            return if (wasThereException) "Error accessing list" else result.toString()
        }
        // With no loaded banners, the superclass result is returned.
        return super.getLoadedAdNames()
    }

    override fun onPause() {
        super.onPause()
        for (loader in adLoaders) {
            loader.onPause()
        }
        for (ad in loadedBannersWeakList.elements) {
            ad.pause()
        }
        // Existing loaders stay in the pool and can still be reused, but none are created until
        // onResume sets a new reference.
        activityReference?.clear()

    }

    @Synchronized
    override fun onResume(activity: Activity) {
        super.onResume(activity)
        for (loader in adLoaders) {
            loader.onResume(activity)
        }
        for (ad in loadedBannersWeakList.elements) {
            ad.resume(activity)
        }
        activityReference = WeakReference(activity)

        // The queue is retried only while new loaders may still be created, at most once per
        // loader slot. For example, with 3 pending requests, numberOfWorkers 2 and 1 loader, one
        // request is retried. A retried request that still finds no loader is queued again at the
        // tail.
        if (!pendingRequests.isNullOrEmpty() && adLoaders.size < configuration.numberOfWorkers) {
            val numberOfRetries = min(pendingRequests.size, configuration.numberOfWorkers - adLoaders.size)
            var tries = 0
            if (numberOfRetries > 0) {
                do {
                    tries++
                    val request = pendingRequests.poll()
                    if (request != null) {
                        requestAdInternal(request)
                    } else {
                        if (Logger.isLoggable(Log.ERROR)) {
                            Logger.e(this, "Failed to request ad reload on resume, pending requests queue is already empty.")
                        }
                    }
                } while (tries < numberOfRetries)
            }
        }
    }

    /**
     * Not supported by this placement; logs an error and returns false.
     */
    override fun reload(force: Boolean): Boolean {
        if (Logger.isLoggable(Log.ERROR)) {
            Logger.e(this, "Cannot call \"reloadPlacement\" on this type of placement. Use BannerPlacement.requestAd method instead.")
        }
        return false
    }

    override fun requestAd(request: BannerRequest?, listener: BannerRequestCompletionListener?) {
        if (Logger.isLoggable(Log.INFO)) {
            Logger.i(this, "Requested ad for placement " + realName + " (reporting name:" + reportingName + ") with request: " + request + " and listener: " + listener)
        }
        if (request == null) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Ad request ignored, request cannot be null.")
            }
            return
        }
        if (listener == null) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Ad request ignored, completion listener cannot be null.")
            }
            return
        }
        // A request made while paused fails at once and is marked utilized, so the same request
        // object cannot be retried.
        if (!isActivityResumed()) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Cannot reload placement: $realName (reporting name:$reportingName) with ad request: $request, activity is paused!")
            }
            listener.onRequestCompleted(null, BannerRequestError("Activity is paused!"))
            request.wasUtilized = true
            return
        }
        // Cancelled or already-utilized requests are dropped without calling the listener.
        if (request.isCancelled) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Ad request ignored, this banner request was cancelled.")
            }
            return
        }
        if (request.wasUtilized) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Ad request ignored, this banner request has already been utilized.")
            }
            return
        }

        // Marking the request before loading means each request object is accepted only once.
        request.wasUtilized = true
        request.completionListener = listener
        // In automatic mode, every accepted request counts as one ad space.
        if (!configuration.isManualAdSpaceCounting) {
            super.reportAdSpace()
        }
        requestAdInternal(request)
    }

    /**
     * Captures the request, its loader and its listener; only onAdLoaded and onFailedToLoadAd act,
     * and the other callbacks are empty.
     */
    private fun createLoadListener(request: BannerRequest, loader: BannerAdProvider?, listener: BannerRequestCompletionListener?): AdLoader.Delegate {
        return object : AdLoader.Delegate {
            override fun onAdResponse(config: AbstractAdConfig) {

            }

            override fun onAdRequested(config: AbstractAdConfig) {

            }

            override fun onAdNotRequested(config: AbstractAdConfig) {

            }

            override fun onAdWillStartLoading(ad: Ad) {

            }

            override fun onAdLoaded(ad: Ad) {
                // The ad is unloaded and the loader freed without notifying the listener, since
                // cancel has already done that.
                if (request.isCancelled) {
                    if (Logger.isLoggable(Log.INFO)) {
                        Logger.i(this@BannerPlacementImplementation, "Loaded ad for cancelled request: $request")
                    }
                    ad.unload()
                    onAdLoadFinished(request, loader)
                } else {
                    if (Logger.isLoggable(Log.INFO)) {
                        Logger.i(this@BannerPlacementImplementation, "Loaded ad for placement $realName (reporting name:$reportingName) and request: $request")
                    }
                    // handleAdLoad runs before the layout is built from the ad.
                    handleAdLoad(ad)
                    val bannerPlacementLayout = prepareNewBannerPlacementLayout(ad, request)
                    if (bannerPlacementLayout != null) {
                        // The destroy listener removes the ad from loadedBannersWeakList when its
                        // layout is destroyed.
                        bannerPlacementLayout.destroyListener = this@BannerPlacementImplementation
                        loadedBannersWeakList.add(ad)
                        // The loader is freed before the listener runs, so a new request made from
                        // the callback can reuse it.
                        onAdLoadFinished(request, loader)
                        listener?.onRequestCompleted(bannerPlacementLayout, null)
                    } else {
                        // The ad is unloaded because no layout will ever show it.
                        ad.unload()
                        onAdLoadFinished(request, loader)
                        if (Logger.isLoggable(Log.ERROR)) {
                            Logger.e(this@BannerPlacementImplementation, "Ad for placement $realName (reporting name:$reportingName) and request: $request was loaded, but failed to prepare placement layout.")
                        }
                        listener?.onRequestCompleted(null, BannerRequestError("Failed to prepare placement layout"))
                    }
                }
            }

            override fun onFailedToLoadAd(message: String?) {
                onAdLoadFinished(request, loader)
                if (Logger.isLoggable(Log.INFO)) {
                    Logger.i(this@BannerPlacementImplementation, "Failed to load ad for placement $realName (reporting name:$reportingName) and request: $request")
                }
                // A cancelled request is not notified again, because cancel already reported the
                // cancellation.
                if (listener != null && !request.isCancelled) {
                    listener.onRequestCompleted(null, BannerRequestError(message))
                }
            }

        }
    }

    override fun getAdType(): AdType {
        return AdType.BANNER
    }

    override fun onBannerDestroy(ad: Ad) {
        loadedBannersWeakList.remove(ad)
    }
}
