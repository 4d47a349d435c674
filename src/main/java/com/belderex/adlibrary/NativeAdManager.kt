/*
 * Keeps a stack of loaded native ads for one AATKit native placement and hands them out wrapped in
 * proxies. Reload requests from preload and pop run on a private handler thread, and the AATKit
 * callbacks route each loaded ad in a fixed order. A pending interceptNextAd request gets it
 * first, then the oldest non-cancelled waiting proxy, and otherwise it goes onto the stack. The
 * manager is its own LifecycleOwner: it is RESUMED from construction, which ties proxy cancel
 * observers to it. onTerminate moves it to DESTROYED, cancels waiting proxies, disposes pending
 * reloads and quits the thread.
 */
package com.belderex.adlibrary

import android.os.HandlerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import ads.aatkit.AdDelegateAdapter
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.AdNetwork
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.LinkedList
import java.util.UUID

class NativeAdManager(private val nativePlacement: String, private val supportsMainImage: Boolean = true) :
    AdDelegateAdapter(),

    NativeAdDelegator,
    LifecycleOwner {

    private val handlerThread = HandlerThread("NativeAdManagerThread").apply { start() }
    /**
     * Work subscribed on this scheduler runs on handlerThread's looper, so reload calls leave the
     * caller's thread.
     */
    private val scheduler = AndroidSchedulers.from(handlerThread.looper, true)
    private val compositeDisposable = CompositeDisposable()
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * One shared LiveData for every interceptNextAd call; it receives null when the intercepted
     * load fails or is invalid.
     */
    private val interceptedAd = MutableLiveData<NativeAd?>()

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    private val adsQueue = LinkedList<NativeAd>()
    private val proxyQueue = LinkedList<NativeAdProxy>()

    private var nativePlacementId: Int = -1
    private var interceptNextAd: Boolean = false

    /**
     * Shrinking drops ads from the head, which holds the newest ones: with 5 queued, setting 3
     * removes the 2 most recent.
     */
    var stackSize = 3
        set(value) {
            if (value < 1) {
                throw IllegalArgumentException("stackSize has to be greater or equal than 1 (> $value)")
            }
            if (adsQueue.size > value) {
                for (i in 0 until adsQueue.size - value) {
                    adsQueue.remove()
                }
            } else if (adsQueue.size < value) {
                // preload() reads stackSize at call time, so the new size is stored first.
                field = value
                // Example: raising 3 to 5 with 1 ad queued requests 4 reloads.
                preload()
            }
            field = value
        }

    val hasAdInStack
        get() = adsQueue.isNotEmpty()

    init {
        nativePlacementId = AATKit.createNativeAdPlacement(nativePlacement, supportsMainImage)
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    fun onTerminate() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        proxyQueue.forEach {
            it.cancel()
        }
        proxyQueue.clear()
        compositeDisposable.clear()
        handlerThread.quit()
    }

    fun preload() {
        // Only ads already in adsQueue are counted, not reloads still in flight; a result of zero
        // or less requests nothing.
        val missing = stackSize - adsQueue.size
        compositeDisposable.add(
                Completable.fromAction {
                    for (i in 0 until missing) {
                        AATKit.reloadPlacement(nativePlacementId)
                    }
                }
                        .subscribeOn(scheduler)
                        .subscribe()
        )
    }

    override fun onNativeAdAttach(nativeAd: NativeAd) {
        // Called for ads this manager registered itself on as delegator in aatkitHaveAd.
        nativeAd.reportAdSpace()
    }

    fun pop(): NativeAdProxy {
        val proxy = NativeAdProxy()

        // if ads in the queue, get it, and trigger a reload, otherwise trigger a reload and return a empty proxy
        for (i in 0 until adsQueue.size) {
            // Every removed ad, valid or not, triggers one replacement reload; invalid ones are
            // discarded. With three queued and only the third valid, three reloads run before it
            // is returned.
            val ad = adsQueue.remove()
            compositeDisposable.add(
                    Completable.fromAction { AATKit.reloadPlacement(nativePlacementId) }
                            .subscribeOn(scheduler)
                            .subscribe())
            if (ad.isValid()) {
                proxy.setNativeAd(ad)
                return proxy
            }
        }

        // if no valid ad found in queue, wait for the next loaded ad and trigger reload
        proxy.isCanceled.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                if (t == true) {
                    proxyQueue.remove(proxy)
                    proxy.isCanceled.removeObserver(this)
                }
            }
        })
        proxyQueue.add(proxy)
        preload()

        return proxy
    }

    override fun onNativeAdDetach(nativeAd: NativeAd) {

    }

    override fun aatkitHaveAd(placementId: Int) {
        // Only responds to callbacks for this manager's own placement; a null native ad from
        // AATKit is ignored.
        if (placementId == nativePlacementId) {
            AATKit.getNativeAd(nativePlacementId)?.also {
                val ad = NativeAd(
                        UUID.randomUUID(),
                        it,
                        nativePlacementId
                )
                ad.addDelegator(this@NativeAdManager)

                // ads of other networks need an image url, and a local image file has to exist
                val isInvalidAd = when (ad.network) {
                    AdNetwork.DFP,
                    AdNetwork.ADMOB,
                    AdNetwork.FACEBOOK,
                    AdNetwork.BLUESTACK -> false
                    else -> {
                        when {
                            ad.imageUrl == null -> true
                            ad.imageUrl?.contains("file://") == true -> !File(ad.imageUrl?.replace("file://", "")?.toString()).exists()
                            else -> false
                        }
                    }
                }

                if (isInvalidAd) {
                    // An invalid ad is dropped without a new reload, but a pending intercept is
                    // answered with null so its observer is not left waiting.
                    if (interceptNextAd) {
                        interceptedAd.postValue(null)
                        interceptNextAd = false
                    }
                    return
                }

                // An intercept request takes the ad ahead of waiting proxies and the stack.
                if (interceptNextAd) {
                    interceptedAd.postValue(ad)
                    interceptNextAd = false
                    return
                }

                // loop through stack of empty proxies
                for (i in 0 until proxyQueue.size) {
                    // Proxies are served oldest first; cancelled ones met along the way are
                    // discarded from the queue.
                    val proxy = proxyQueue.remove()
                    if (proxy.isCanceled.value != true) {
                        proxy.setNativeAd(ad)
                        return
                    }
                }

                // no proxy was waiting, push in stack
                adsQueue.push(ad)
            }
        }
    }

    override fun aatkitNoAd(placementId: Int) {
        // Only an intercept request is answered on failure; waiting proxies stay queued.
        if (placementId == nativePlacementId && interceptNextAd) {
            interceptedAd.postValue(null)
            interceptNextAd = false
        }
    }

    fun interceptNextAd(): LiveData<NativeAd?> {
        interceptNextAd = true
        // Unlike preload, this reload runs directly on the caller's thread. Repeated calls share
        // one flag and return the same LiveData.
        AATKit.reloadPlacement(nativePlacementId)
        return interceptedAd
    }

    override fun aatkitUserEarnedIncentive(placementId: Int, aatKitReward: AATKitReward?) {
    }

    inner class NativeAdProxy {
        val nativeAd = MutableLiveData<NativeAd>()
        private val canceled = MutableLiveData<Boolean>().apply { value = false }

        val hasAd
            get() = nativeAd.value != null

        fun setNativeAd(nativeAd: NativeAd) {
            // Only the first ad is accepted; later calls are ignored once a value has been posted.
            if (this.nativeAd.value == null) {
                this.nativeAd.postValue(nativeAd)
            }
        }

        fun getNativeAd(): LiveData<NativeAd> = nativeAd

        fun cancel() {
            // Repeat calls are ignored once the true value has been delivered.
            if (canceled.value != true) {
                canceled.postValue(true)
            }
        }

        val isCanceled: LiveData<Boolean>
            get() = canceled
    }
}
