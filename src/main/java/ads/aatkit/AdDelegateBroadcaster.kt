/*
 * Fans out each AATKit.Delegate callback to every delegate registered through addDelegate, so
 * AATKit can be given one delegate while several listeners receive its events. Delegates sit in a
 * set, so adding the same instance twice registers it once. Each callback reaches the registered
 * delegates in the order they were added, because mutableSetOf keeps insertion order.
 */
package ads.aatkit

import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.ad.VASTAdData

/** Forwards every Delegate callback to all attached delegates. */
class AdDelegateBroadcaster : AATKit.Delegate {

    /**
     * Only addDelegate changes this set and nothing removes from it, so every registered delegate
     * keeps receiving callbacks for the life of the broadcaster.
     */
    private val delegates = mutableSetOf<AATKit.Delegate>()

    override fun aatkitObtainedAdRules(rulesPresent: Boolean) {
        delegates.forEach {
            it.aatkitObtainedAdRules(rulesPresent)
        }
    }

    override fun aatkitHaveAd(placementId: Int) {
        delegates.forEach {
            it.aatkitHaveAd(placementId)
        }
    }

    override fun aatkitNoAd(placementId: Int) {
        delegates.forEach {
            it.aatkitNoAd(placementId)
        }
    }

    override fun aatkitShowingEmpty(placementId: Int) {
        delegates.forEach {
            it.aatkitShowingEmpty(placementId)
        }
    }

    override fun aatkitHaveAdForPlacementWithBannerView(placementId: Int, bannerView: BannerPlacementLayout) {
        delegates.forEach {
            it.aatkitHaveAdForPlacementWithBannerView(placementId, bannerView)
        }
    }

    override fun aatkitPauseForAd(placementId: Int) {
        delegates.forEach {
            it.aatkitPauseForAd(placementId)
        }
    }

    override fun aatkitResumeAfterAd(placementId: Int) {
        delegates.forEach {
            it.aatkitResumeAfterAd(placementId)
        }
    }

    override fun aatkitUnknownBundleId() {
        delegates.forEach {
            it.aatkitUnknownBundleId()
        }
    }

    override fun aatkitUserEarnedIncentive(placementId: Int, reward: AATKitReward?) {
        delegates.forEach {
            it.aatkitUserEarnedIncentive(placementId, reward)
        }
    }

    override fun aatkitHaveVASTAd(placementId: Int, data: VASTAdData) {
        delegates.forEach {
            it.aatkitHaveVASTAd(placementId, data)
        }
    }

    /** Adds a delegate to the set. */
    fun addDelegate(delegator: AATKit.Delegate) {
        delegates.add(delegator)
    }
}
