/*
 * Requests 300x250 ads for one banner placement created at construction and publishes each result
 * through a LiveData. requestInFeedBanner starts an asynchronous request with this object as its
 * completion listener. onRequestCompleted posts the returned layout, or null on failure, and
 * getInFeedBannerLayout exposes it read-only to observers.
 */
package com.belderex.adlibrary

import android.util.Log
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ads.aatkit.AdDelegateAdapter
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerConfiguration
import com.taltator.addapptr.BannerPlacement
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.BannerRequest
import com.taltator.addapptr.BannerRequestCompletionListener
import com.taltator.addapptr.BannerRequestError
import com.taltator.addapptr.BannerSize

class InFeedBannerAdManager(
    private val adService: AdService,
    private val mrtPlacement: String
) : AdDelegateAdapter(), BannerRequestCompletionListener {

    companion object {
        private const val TAG = "InFeedBannerAdManager"
    }

    private var inFeedBannerPlacement: BannerPlacement
    /**
     * Starts as null, so observers see no banner until the first request completes.
     */
    private var mrtLayoutLiveData: MutableLiveData<FrameLayout?> = MutableLiveData<FrameLayout?>().apply { value = null }

    init {
        val bannerConfiguration = BannerConfiguration()
        inFeedBannerPlacement = AATKit.createBannerPlacement(mrtPlacement, bannerConfiguration)
    }

    fun requestInFeedBanner() {
        // Each call builds a new request limited to one size, and its result replaces whatever was
        // posted before.
        BannerRequest(null).also {
            it.bannerSizes = setOf(BannerSize.Banner300x250)
            inFeedBannerPlacement.requestAd(it, this)
        }
    }

    override fun aatkitUserEarnedIncentive(placementId: Int, reward: AATKitReward?) {
    }

    override fun onRequestCompleted(bannerPlacementLayout: BannerPlacementLayout?, bannerRequestError: BannerRequestError?) {
        if (bannerPlacementLayout != null) {
            // postValue works from any thread. Several posts made before the main thread
            // dispatches them collapse into the latest one.
            mrtLayoutLiveData.postValue(bannerPlacementLayout)
        } else {
            // On failure, null is posted first so observers drop any earlier banner, and then the
            // error message is logged.
            mrtLayoutLiveData.postValue(null)
            Log.e(TAG, bannerRequestError!!.getMessage())
        }
    }

    fun getInFeedBannerLayout() : LiveData<FrameLayout?> = mrtLayoutLiveData

}
