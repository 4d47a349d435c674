package ads.aatkit

import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.ad.VASTAdData

/** Base [AATKit.Delegate] with empty implementations of the less used callbacks; subclasses handle the ad load callbacks. */
abstract class EmptyAdDelegate : AATKit.Delegate {

    /**
     * aatkitHaveAd, aatkitNoAd and aatkitShowingEmpty are left abstract, so every subclass must
     * implement those load callbacks.
     */
    override fun aatkitHaveAdForPlacementWithBannerView(placementId: Int, bannerView: BannerPlacementLayout) {}

    override fun aatkitObtainedAdRules(rulesPresent: Boolean) {}

    override fun aatkitPauseForAd(placementId: Int) {}

    override fun aatkitResumeAfterAd(placementId: Int) {}

    override fun aatkitUnknownBundleId() {}

    override fun aatkitUserEarnedIncentive(placementId: Int, reward: AATKitReward?) {}

    override fun aatkitHaveVASTAd(placementId: Int, data: VASTAdData) {}
}
