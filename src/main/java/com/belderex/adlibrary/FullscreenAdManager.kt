/*
 * Creates one fullscreen placement at construction and shows it on request. showInterstitial
 * returns true only when AdService reports an active ad, the placement has an ad loaded, and
 * AATKit reports that it was shown. A successful show also sets the LiveData returned by
 * getInterstitialTriggered to true.
 */
package com.belderex.adlibrary

import androidx.lifecycle.MutableLiveData
import ads.aatkit.AdDelegateAdapter
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.PlacementSize

class FullscreenAdManager(
    private val adService: AdService,
    private val fullscreenPlacement: String,
) : AdDelegateAdapter() {

    companion object {
        private const val TAG = "BannerAdManager"
    }

    /**
     * Stays -1 only until init stores the id returned by AATKit.createPlacement.
     */
    private var fullscreenPlacementId = -1

    private val hasInterstitial = MutableLiveData<Boolean>().apply { value = false }
    private val activityObservers: MutableSet<AdLifecycleObserver> = mutableSetOf()

    init {
        fullscreenPlacementId = AATKit.createPlacement(
            fullscreenPlacement,
            PlacementSize.Fullscreen
        )
    }

    private val notifyInterstitialTriggered = MutableLiveData<Boolean>().apply { value = false }

    fun showInterstitial() : Boolean {
        if (!adService.isAnyAdActive()) {
            return false
        }
        if (AATKit.hasAdForPlacement(fullscreenPlacementId)) {
            try {
                // An exception while showing is printed and treated as not shown. The flag is set
                // with value, so this must run on the main thread; it is never reset here.
                return AATKit.showPlacement(fullscreenPlacementId).also {
                    if (it) {
                        notifyInterstitialTriggered.value = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    override fun aatkitUserEarnedIncentive(placementId: Int, reward: AATKitReward?) {
    }

    fun getInterstitialTriggered() = notifyInterstitialTriggered

}
