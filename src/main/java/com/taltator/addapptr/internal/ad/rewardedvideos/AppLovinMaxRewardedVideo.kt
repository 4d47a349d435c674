/*
 * Adapts AppLovin MAX rewarded ads to the RewardedVideoAd base class. loadInternal parses an id of
 * the form "sdkKey:adUnitId" and claims the ad unit through AppLovinMaxHelper. It then starts a
 * MaxRewardedAd load whose listener forwards SDK events to the base class's notify methods.
 * showInternal shows only once the SDK reports the ad ready, and unloadInternal releases the claim
 * and destroys the ad. waitingForRewardCallback is set on a successful load and read by
 * shouldClearInteractionListener, so the interaction listener stays in place until the reward
 * callback clears it.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.AppLovinMaxHelper
import com.taltator.addapptr.internal.module.ChildNetworkStopList
import com.taltator.addapptr.internal.module.Logger

internal class AppLovinMaxRewardedVideo : RewardedVideoAd() {

    /**
     * Set only after a successful load and nulled on unload; while it is null, showInternal
     * returns false.
     */
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * True from a successful load until unload, and while true shouldClearInteractionListener
     * returns false so the reward can still reach the interaction listener.
     */
    private var waitingForRewardCallback = false
    /**
     * Holds the ad unit this instance has claimed in AppLovinMaxHelper, and unloadInternal
     * releases it only when it is non-null.
     */
    private var adUnitId: String? = null

    private fun createMaxRewardedAdListener(): MaxRewardedAdListener {
        return object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                notifyListenerThatAdWasLoaded()
            }

            override fun onAdLoadFailed(adUnitId: String?, errorCode: MaxError?) {
                notifyListenerThatAdFailedToLoad(errorCode?.message)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, errorCode: MaxError?) {}

            override fun onAdDisplayed(ad: MaxAd) {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
            }

            override fun onAdClicked(ad: MaxAd) {
                notifyListenerThatAdWasClicked()
            }

            override fun onAdHidden(ad: MaxAd) {
            }

            override fun onRewardedVideoStarted(ad: MaxAd) {}
            override fun onRewardedVideoCompleted(ad: MaxAd) {}
            override fun onUserRewarded(ad: MaxAd, maxReward: MaxReward?) {
                // The reward amount becomes text, so label "coins" with amount 5 becomes
                // AATKitReward("coins", "5"); a null reward is passed on as null.
                if (maxReward != null) notifyListenerThatUserEarnedIncentive(
                    AATKitReward(
                        maxReward.label,
                        maxReward.amount.toString()
                    )
                )
                else notifyListenerThatUserEarnedIncentive(null)

                // The clearing is queued on the handler rather than done inline, so it runs after
                // this callback, once the incentive above has been reported.
                handler.post { interactionListener = null }
            }
        }
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        // For example, "key:unit" splits into two parts, while "key" alone gives one part and
        // fails below; any parts after the second are ignored.
        val parts = adId.split(":")
        if (parts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) Logger.w(
                AppLovinMaxRewardedVideo::class.java,
                "Not enough arguments for AppLovinMax config! Check your network key configuration."
            )
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
            return false
        }

        val sdkKey = parts[0]
        adUnitId = parts[1]

        // The child-directed flag goes into the privacy settings before the SDK instance is
        // obtained and used.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(ChildNetworkStopList.isChildDirected(), activity)
        val appLovinSdk =
            AppLovinSdk.getInstance(sdkKey, AppLovinSdkSettings(activity), activity)!!
        appLovinSdk.mediationProvider = "max"
        appLovinSdk.settings.isMuted = isMuteVideoAds
        // The claim fails when another instance already holds this unit, and adUnitId is cleared
        // so unloadInternal does not release that other instance's claim.
        if (!AppLovinMaxHelper.addUnitIdInUse(adUnitId!!)) {
            adUnitId = null
            notifyListenerThatAdFailedToLoad("adUnitId already in use")
            return false
        }

        val ad = MaxRewardedAd.getInstance(adUnitId!!, appLovinSdk, activity)
        ad.setListener(createMaxRewardedAdListener())
        // The load result arrives later through the listener, so returning true only means loading
        // has started.
        ad.loadAd()
        rewardedAd = ad
        waitingForRewardCallback = true
        return true
    }

    override fun shouldClearInteractionListener(): Boolean {
        return !waitingForRewardCallback
    }

    override fun showInternal(): Boolean {
        val ad = rewardedAd
        // The isReady check keeps showAd from being called before the SDK reports a loaded ad.
        if (ad != null && ad.isReady) {
            ad.showAd()
            return true
        }
        return false
    }

    override fun unloadInternal() {
        // Releasing the claim lets another instance load this ad unit again.
        adUnitId?.let { AppLovinMaxHelper.removeUnitIdInUse(it) }
        adUnitId = null
        rewardedAd?.destroy()
        rewardedAd = null
        waitingForRewardCallback = false
    }
}
