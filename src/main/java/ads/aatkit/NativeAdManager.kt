/*
 * Manages one AATKit native-ad placement, created in init, and hands out its ads in two ways.
 * requestAd posts a loading state to a LiveData, and the next have-ad or no-ad callback resolves
 * it. acquireAd returns an AdRequest that is filled from the readyAds buffer or queued until a
 * later load arrives. Reloads run on a dedicated HandlerThread, and scheduleFill issues one reload
 * per missing buffer slot. The manager is its own LifecycleOwner and stays RESUMED until destroy,
 * which cancels queued requests, disposes pending reloads and quits the thread.
 */
package ads.aatkit

import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.taltator.addapptr.AATKit
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import com.taltator.addapptr.AdNetwork
import java.io.File
import java.util.LinkedList
import java.util.UUID

class NativeAdManager(
        val nativePlacement: String,
        private val autoReload: Boolean = true
) : AdDelegateAdapter(), NativeAdDelegate, LifecycleOwner {

    private val handlerThread = HandlerThread("NativeAdManagerThread").apply { start() }

    /**
     * Holds -1 until init stores the id from createNativeAdPlacement. Callbacks compare against it
     * to ignore other placements.
     */
    private var placementId: Int = -1

    /**
     * Work subscribed on this scheduler runs on handlerThread's looper, off the caller's thread.
     */
    private val scheduler = AndroidSchedulers.from(handlerThread.looper, true)

    private val disposables: CompositeDisposable = CompositeDisposable()

    private val lifecycleRegistry = LifecycleRegistry(this)

    private val adState = MutableLiveData(NativeAdState(null, false))

    /**
     * Set by requestAd and cleared by the next have-ad or no-ad callback. While it is set, the
     * next usable ad goes to adState rather than to the queue or the buffer.
     */
    private var loadingRequested = false

    private var bufferSize = 3

    override fun onAttachToLayout(nativeAd: CachedNativeAd) {
        // CachedNativeAd.attachToLayout calls this because the manager registers itself on every
        // ad it wraps.
        nativeAd.reportAdSpace()
    }

    init {
        this.placementId = AATKit.createNativeAdPlacement(nativePlacement, autoReload)
        // The lifecycle is RESUMED at once so that cancellation observers added in acquireAd are
        // active right away.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun aatkitHaveAd(placement: Int) {
        if (placement == placementId) {
            with(AATKit.getNativeAd(placementId)) {
                if (this != null) {
                    with(CachedNativeAd(UUID.randomUUID(), this, placementId)) {
                        addDelegate(this@NativeAdManager)

                        // Branches are tried in order. An unusable ad is dropped even when
                        // requestAd is waiting. Otherwise requestAd has priority over queued
                        // AdRequests, which have priority over the buffer.
                        when {
                            // ads of other networks are only usable with a loadable image
                            network != AdNetwork.DFP
                                    && network != AdNetwork.ADMOB
                                    && network != AdNetwork.FACEBOOK
                                    && (imageUrl == null || imageUrl.startsWith("file://") && !File(imageUrl.replace("file://", "")).exists()) -> {
                                if (loadingRequested) {
                                    assignAd(null, false)
                                    loadingRequested = false
                                }
                                return
                            }
                            loadingRequested -> {
                                assignAd(this, false)
                                loadingRequested = false
                                return
                            }
                            else -> {
                                // The loop runs at most as many times as the queue held at the
                                // start. Each pass removes the head and discards it if it was
                                // cancelled. If no live request remains, the ad falls through to
                                // the buffer.
                                for (i in 0 until pendingRequests.size) {
                                    val request = pendingRequests.remove()
                                    if (request.cancelled.value != true) {
                                        request.deliver(this)
                                        return
                                    }
                                }

                                // push inserts at the head, and acquireAd also takes from the
                                // head, so the newest buffered ad is handed out first.
                                readyAds.push(this)
                            }
                        }
                    }
                }
            }
        }
    }

    inner class AdRequest {

        val result = MutableLiveData<CachedNativeAd>()

        val cancelled = MutableLiveData<Boolean>().apply { value = false }

        fun deliver(ad : CachedNativeAd) {
            // Only the first ad that has reached result is kept. postValue publishes it later on
            // the main thread.
            if (result.value == null) {
                result.postValue(ad)
            }
        }

        fun cancel() {
            if (cancelled.value != true) {
                // The observer registered in acquireAd sees this on the main thread and removes
                // the request from pendingRequests.
                cancelled.postValue(true)
            }
        }

    }

    private fun assignAd(cachedNativeAd: CachedNativeAd?, loading: Boolean) {
        // postValue allows AATKit callbacks from any thread. If several posts arrive before the
        // main thread runs, observers see only the last one.
        adState.postValue(NativeAdState(cachedNativeAd, loading))
    }

    override fun aatkitNoAd(placement: Int) {
        if (placement == this.placementId && loadingRequested) {
            Log.d("AATKitService", "aatkitNoAd($placement)")
            assignAd(null, false)
            loadingRequested = false
        }
    }

    fun requestAd(): LiveData<NativeAdState> {
        // LiveData's setValue must run on the main thread, so requestAd has the same requirement.
        adState.value = NativeAdState(null, true)
        loadingRequested = true
        AATKit.reloadPlacement(placementId)
        return adState
    }

    fun destroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        // DESTROYED removes the cancellation observers, so the queue is emptied directly instead
        // of through them.
        pendingRequests.forEach { it.cancel() }
        pendingRequests.clear()
        disposables.dispose()
        handlerThread.quit()
    }

    private val readyAds = LinkedList<CachedNativeAd>()

    private val pendingRequests = LinkedList<AdRequest>()

    fun acquireAd(): AdRequest {
        with(AdRequest()) {

            // Each pass removes the head and schedules one reload to replace it. Expired or
            // not-ready ads are dropped. For example, with two buffered ads where the first has
            // expired, two reloads are issued and the second ad is delivered.
            for (i in readyAds.indices) {
                val head = readyAds.remove()
                val disposable = Completable.fromAction { AATKit.reloadPlacement(placementId) }
                        .subscribeOn(scheduler).subscribe()
                disposables.add(disposable)

                if (head.isAvailable()) {
                    deliver(head)
                    return this
                }

            }

            // The observer is bound to the manager's lifecycle. On cancellation it removes this
            // request from the queue and unregisters itself.
            this.cancelled.observe(this@NativeAdManager, object : Observer<Boolean> {
                override fun onChanged(isCancelled: Boolean) {
                    if (isCancelled) {
                        pendingRequests.remove(this@with)
                        this@with.cancelled.removeObserver(this)
                    }
                }
            })
            pendingRequests.add(this)
            scheduleFill()
            return this
        }
    }

    fun scheduleFill() {
        // reload until the buffer of ready ads is full
        // One reload per missing slot, e.g. bufferSize 3 with 1 ready ad issues 2 reloads.
        val missing = bufferSize - readyAds.size
        val fillDisposable = Completable.fromAction {
            for (i in 0 until missing) {
                AATKit.reloadPlacement(placementId)
            }
        }.subscribeOn(scheduler).subscribe()
        disposables.add(fillDisposable)
    }

    fun setBufferSize(size: Int) {
        // Shrinking removes from the head, which drops the newest ads first. For example, 5 ready
        // ads and a size of 2 remove 3.
        if (readyAds.size > size) {
            val count = readyAds.size - size
            for (i in 0 until count) {
                readyAds.remove()
            }
        } else if (readyAds.size < size && AdLibraryService.getActivityResumed()) {
            bufferSize = size
            scheduleFill()
        }
        bufferSize = size
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    fun hasReadyAds() = !readyAds.isEmpty()

}
