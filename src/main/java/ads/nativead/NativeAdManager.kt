/*
 * Keeps a queue of loaded native ads for one placement and hands them out either at once or
 * through PendingRequest handles that wait for a later load. onHaveAd sends a new ad to a pending
 * loadAd first, else to the oldest uncancelled waiter, else onto the queue. requestAd takes queued
 * ads until one is displayable and registers a waiter when none is. Reloads run as RxJava jobs on
 * a private HandlerThread. The manager is its own lifecycle owner, resumed at construction and
 * destroyed by destroy, which also cancels waiters and stops the thread.
 */
package ads.nativead

import android.os.HandlerThread
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.NativeAdPlacement
import com.taltator.addapptr.NativePlacementListener
import com.taltator.addapptr.Placement
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import java.util.LinkedList
import java.util.UUID

class NativeAdManager(
    val nativePlacement: String,
    private val cacheAds: Boolean = true
) : AdManagerBase(), NativeAdListener, LifecycleOwner {

    /**
     * Handle for one request: only the first delivered ad is kept, and completion only moves from
     * false to true.
     */
    inner class PendingRequest {
        private val adData = MutableLiveData<ManagedNativeAd>()
        /**
         * Starts as false at construction, so a cancel made later on the main thread is never
         * overwritten.
         */
        private val completedData = MutableLiveData<Boolean>(false)

        fun getAd(): LiveData<ManagedNativeAd> = adData

        fun getCompleted(): LiveData<Boolean> = completedData

        fun cancel() {
            if (completedData.value != true) {
                completedData.value = true
            }
        }

        fun deliver(nativeAd: ManagedNativeAd) {
            if (adData.value == null) {
                adData.value = nativeAd
            }
        }
    }

    private val workerThread = HandlerThread("NativeAdManagerThread").apply { start() }
    private val scheduler = AndroidSchedulers.from(workerThread.looper, true)
    private val disposables = CompositeDisposable()
    private val lifecycleRegistry = LifecycleRegistry(this)

    val placement: NativeAdPlacement? = AATKit.createNativeAdPlacement(nativePlacement, cacheAds)

    /**
     * Answer for loadAd, kept apart from the waiter path; callbacks write it only while
     * reloadPending is set.
     */
    private val readyAd = MutableLiveData(NativeAdResult(null, false))
    private var targetSize = 3
    private var reloadPending = false
    /**
     * push inserts at the head and remove takes the head, so the newest loaded ad goes out first;
     * waiters instead are served oldest first.
     */
    private val adQueue = LinkedList<ManagedNativeAd>()
    private val waiters = LinkedList<PendingRequest>()

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    init {
        // Starting RESUMED makes the observers registered in requestAd active at once.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        placement?.setListener(object : NativePlacementListener {

            override fun onHaveAd(placement: Placement) {
                val ad = this@NativeAdManager.placement?.nativeAd
                if (ad != null) {
                    val nativeAd = ManagedNativeAd(
                        id = UUID.randomUUID(),
                        nativeAdData = ad,
                        nativePlacement = this@NativeAdManager.placement!!
                    ).apply { addDelegator(this@NativeAdManager) }
                    val isLoaded = when (ad.getNetwork()) {
                        AdNetwork.ADMOB,
                        AdNetwork.DFP,
                        AdNetwork.FACEBOOK -> {
                            true
                        }
                        else -> {
                            // Other networks need an image URL; a local file must still exist
                            val imageUrl = ad.getImageUrl()
                            imageUrl != null && (!imageUrl.startsWith("file://") || File(imageUrl.replace("file://", "")).exists())
                        }
                    }
                    // An unusable ad is dropped; it only ends a pending loadAd with an empty
                    // result and never reaches waiters or the queue.
                    if (!isLoaded) {
                        if (reloadPending) {
                            readyAd.value = NativeAdResult(null, false)
                            reloadPending = false
                        }
                        return
                    }
                    if (reloadPending) {
                        readyAd.value = NativeAdResult(nativeAd, false)
                        reloadPending = false
                    } else {
                        val size = waiters.size
                        // Bounded by the starting count: cancelled waiters are thrown away, and
                        // the first live one takes the ad, which then skips the queue. With
                        // [cancelled, live], both are removed and the second gets the ad.
                        for ( i in 0 until size) {
                            val pending = waiters.remove()
                            if (pending.getCompleted().value != true) {
                                pending.deliver(nativeAd)
                                return
                            }
                        }
                        adQueue.push(nativeAd)
                    }
                }
            }

            override fun onNoAd(placement: Placement) {
                // Without a pending loadAd a failed load is ignored, and waiters keep waiting.
                if (reloadPending) {
                    Log.d("AATKitService", "aatkitNoAd(${this@NativeAdManager.placement})")
                    readyAd.value = NativeAdResult(null, false)
                    reloadPending = false
                }
            }

            override fun onPauseForAd(placement: Placement) = Unit

            override fun onResumeAfterAd(placement: Placement) = Unit
        })
    }

    override fun onAdDisplayed(nativeAd: ManagedNativeAd) {
        nativeAd.recordAdSpace()
    }

    override fun onAdDiscarded(nativeAd: ManagedNativeAd) {
    }

    fun hasQueuedAds(): Boolean = !adQueue.isEmpty()

    fun loadAd(): LiveData<NativeAdResult> {
        // Posts an empty result with the second flag true, then marks the load pending so the next
        // callback answers readyAd instead of the waiters.
        readyAd.postValue(NativeAdResult(null, true))
        reloadPending = true
        placement?.reload()
        return readyAd
    }

    fun destroy() {
        // Moving to DESTROYED first removes the waiter observers, so the cancel calls below don't
        // remove from waiters while it is being iterated.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        waiters.forEach {
            it.cancel()
        }
        waiters.clear()
        disposables.dispose()
        workerThread.quit()
    }

    fun requestAd(): PendingRequest {
        val pending = PendingRequest()
        // Scans at most the ads queued now; each ad taken off schedules one reload, including the
        // one delivered, and undisplayable ads are dropped. With [expired, ready], two reloads are
        // scheduled and the second ad is returned.
        repeat(adQueue.size) {
            val nextAd = adQueue.remove()
            val disposable =
                Completable.fromAction { reloadPlacement(this) }.subscribeOn(scheduler).subscribe()
            disposables.add(disposable)
            if (nextAd.isDisplayable()) {
                pending.deliver(nextAd)
                return pending
            }
        }

        // Once the request is cancelled, it leaves the waiter list and this observer detaches
        // itself.
        val observer = object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t) {
                    waiters.remove(pending)
                    pending.getCompleted().removeObserver(this)
                }
            }
        }
        pending.getCompleted().observe(this, observer)
        waiters.add(pending)

        scheduleReload()
        return pending
    }

    private fun scheduleReload() {
        val disposable =
            Completable.fromAction { reloadToTarget(this) }.subscribeOn(scheduler).subscribe()
        disposables.add(disposable)
    }

    fun setTargetSize(size: Int) {
        // Trimming takes from the head, so the newest ads go first: 5 queued with size 2 drops 3.
        if (adQueue.size > size) {
            repeat(adQueue.size - size) {
                adQueue.remove()
            }
        } else if (adQueue.size < size && AdService.instance.isActivityResumed) {
                scheduleReload()
        }
        targetSize = size
    }

    @WorkerThread
    private fun reloadPlacement(manager: NativeAdManager) {
        manager.placement?.reload()
    }

    @WorkerThread
    private fun reloadToTarget(manager: NativeAdManager) {
        // One reload per missing ad: target 3 with 1 queued gives 2 reloads, and a zero or
        // negative gap gives none.
        repeat(manager.targetSize - manager.adQueue.size) {
            manager.placement?.reload()
        }
    }
}
