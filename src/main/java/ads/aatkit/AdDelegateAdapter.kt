package ads.aatkit

import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.ad.VASTAdData

/**
 * No-op implementations of every AATKit.Delegate callback, so subclasses override only the events
 * they need. Callbacks carry a placement id, and a subclass tied to one placement has to compare
 * it with its own, as NativeAdManager does in aatkitHaveAd and aatkitNoAd.
 */
abstract class AdDelegateAdapter : AATKit.Delegate {

    /**
     * Invoked when an ad is ready to be shown for given placement.
     * @param placement Id of placement which has obtained the ad.
     */
    override fun aatkitHaveAd(placement: Int) {

    }

    /**
     * Invoked with a layout that already contains the obtained ad.
     *
     * @param placement Id of placement which has obtained the ad
     * @param bannerView Layout that already contains the shown ad
     */
    override fun aatkitHaveAdForPlacementWithBannerView(placement: Int, bannerView: BannerPlacementLayout) {
    }

    /**
     * Invoked when a VAST ad was obtained.
     *
     * @param placement Id of placement which has obtained the ad.
     * @param data VAST ad data
     */
    override fun aatkitHaveVASTAd(placement: Int, data: VASTAdData) {
    }

    /**
     * Invoked when placement failed to load a new ad.
     * @param placement Id of placement which has failed to load a new ad.
     */
    override fun aatkitNoAd(placement: Int) {

    }

    /**
     * Invoked when AATKit asks app to pause for an ad.
     * @param placement Id of placement which triggered pause request.
     */
    override fun aatkitPauseForAd(placement: Int) {

    }

    /**
     * Invoked when AATKit asks app to resume after an ad.
     * @param placement Id of placement which triggered resume request.
     */
    override fun aatkitResumeAfterAd(placement: Int) {

    }

    /**
     * Invoked when placement shows empty.
     * @param placement Id of placement which has failed to show ad.
     */
    override fun aatkitShowingEmpty(placement: Int) {

    }

    /**
     * Invoked when AATKit reports an unknown bundle id.
     */
    override fun aatkitUnknownBundleId() {

    }

    /**
     * Invoked when AATKit obtained ad rules
     * @param newerConfigAvailable True if a newer configuration is available
     */
    override fun aatkitObtainedAdRules(newerConfigAvailable: Boolean) {

    }

    /**
     * Invoked when user earns an incentive
     */
    override fun aatkitUserEarnedIncentive(placement: Int, reward: AATKitReward?) {

    }
}
