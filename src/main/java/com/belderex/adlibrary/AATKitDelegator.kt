/*
 * Acts as one AATKit.Delegate that relays each callback it receives, with the same arguments, to
 * every delegate registered through add or addAll. Registration and callbacks share one set, so
 * delegates are called in the order they were first added. Nothing is filtered, transformed or
 * returned back to the caller.
 */
package com.belderex.adlibrary

import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.ad.VASTAdData

class AATKitDelegator : AATKit.Delegate {

    /**
     * Insertion-ordered set: adding the same delegate twice keeps one entry, so it is called once
     * per event. Callbacks iterate this set directly, so a delegate must not add or remove
     * delegates from inside a callback.
     */
    private val delegators = mutableSetOf<AATKit.Delegate>()

    fun add(delegator: AATKit.Delegate) {
        delegators.add(delegator)
    }

    fun remove(delegator: AATKit.Delegate) {
        delegators.remove(delegator)
    }

    /**
     * The parameter shadows the field, so this. is needed to reach the set.
     */
    fun addAll(delegators: Collection<AATKit.Delegate>) {
        this.delegators.addAll(delegators)
    }

    fun removeAll(delegators: Collection<AATKit.Delegate>) {
        this.delegators.removeAll(delegators)
    }

    override fun aatkitNoAd(placementId: Int) {
        delegators.forEach {
            it.aatkitNoAd(placementId)
        }
    }

    override fun aatkitHaveAd(placementId: Int) {
        delegators.forEach {
            it.aatkitHaveAd(placementId)
        }
    }

    /**
     * Null ad data is passed on unchanged, so each delegate must handle null itself.
     */
    override fun aatkitHaveVASTAd(placementId: Int, vastAdData: VASTAdData?) {
        delegators.forEach {
            it.aatkitHaveVASTAd(placementId, vastAdData)
        }
    }

    override fun aatkitShowingEmpty(placementId: Int) {
        delegators.forEach {
            it.aatkitShowingEmpty(placementId)
        }
    }

    override fun aatkitUnknownBundleId() {
        delegators.forEach {
            it.aatkitUnknownBundleId()
        }
    }

    /**
     * A null reward is passed through as-is.
     */
    override fun aatkitUserEarnedIncentive(placementId: Int, reward: AATKitReward?) {
        delegators.forEach {
            it.aatkitUserEarnedIncentive(placementId, reward)
        }
    }

    override fun aatkitObtainedAdRules(isInitial: Boolean) {
        delegators.forEach {
            it.aatkitObtainedAdRules(isInitial)
        }
    }

    override fun aatkitPauseForAd(placementId: Int) {
        delegators.forEach {
            it.aatkitPauseForAd(placementId)
        }
    }

    override fun aatkitResumeAfterAd(placementId: Int) {
        delegators.forEach {
            it.aatkitResumeAfterAd(placementId)
        }
    }

    override fun aatkitHaveAdForPlacementWithBannerView(
        placementId: Int,
        bannerPlacementLayout: BannerPlacementLayout?
    ) {
        delegators.forEach {
            it.aatkitHaveAdForPlacementWithBannerView(placementId, bannerPlacementLayout)
        }
    }

}
