/*
 * Loads and shows a Bluestack interstitial or rewarded video through the shared FullscreenAd
 * lifecycle. load parses the network key and initializes BluestackHelper. It then creates either
 * an interstitial factory or a rewarded video object, whose listeners turn SDK callbacks into the
 * base class's loaded, failed, clicked, shown and reward notifications. showInternal displays
 * whichever object is ready. unloadInternal releases both and removes the rewarded placement id
 * that load registered with BluestackHelper.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.mngads.MAdvertiseRewardedVideo
import com.mngads.MNGAdsFactory
import com.mngads.listener.MAdvertiseRewardedVideoListener
import com.mngads.listener.MNGClickListener
import com.mngads.listener.MNGInterstitialListener
import com.mngads.models.MAdvertiseVideoReward

internal class BluestackFullscreen : FullscreenAd() {
    private var mAdvertiseRewardedVideo: MAdvertiseRewardedVideo? = null
    private var mngAdsInterstitialAdsFactory: MNGAdsFactory? = null
    /**
     * Raw placement id is stored only on the rewarded path so that unloadInternal knows what to
     * remove; the local of the same name in load shadows it.
     */
    private var placementId: String? = null

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)

        // The key is colon separated: two parts mean mediation id and placement id for a plain
        // fullscreen, while three or more put the type first and ignore anything past the third
        // part.
        val adIdParts = adId.split(":")
        if (adIdParts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(
                    BluestackFullscreen::class.java,
                    "Not enough arguments for Bluestack config! Check your network key configuration."
                )
            }
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
            return false
        }

        val mediationId: String
        val placementId: String
        val fullscreenType: String
        // Example: "123:456" gives type Fullscreen, mediation 123 and placement 456, so the SDK
        // placement becomes "/123/456"; "RewardedVideo:123:456" gives the same ids on the rewarded
        // branch.
        if (adIdParts.size == 2) {
            fullscreenType = "Fullscreen"
            mediationId = adIdParts[0]
            placementId = adIdParts[1]
        } else {
            fullscreenType = adIdParts[0]
            mediationId = adIdParts[1]
            placementId = adIdParts[2]
        }

        return try {
            BluestackHelper.initialize(activity, mediationId)
            val placementIdInNm = String.format("/%s/%s", mediationId, placementId)
            val mngPreference =
                BluestackHelper.createMngPreference(activity, getTargetingInformation())

            // Matching ignores case; any other type, including Fullscreen, loads an interstitial.
            if (fullscreenType.equals("RewardedVideo", ignoreCase = true)) {
                // The id is registered and stored before the SDK object is built, so
                // unloadInternal still removes it if the constructor or load call throws.
                BluestackHelper.addPlacementIdInUse(placementId)
                this.placementId = placementId
                mAdvertiseRewardedVideo = MAdvertiseRewardedVideo(activity).apply {
                    setPlacementId(placementIdInNm)
                    setRewardedVideoListener(createMAdvertiseRewardedVideoListener())
                    loadRewardedVideo(mngPreference)
                }
            } else {
                mngAdsInterstitialAdsFactory = MNGAdsFactory(activity).apply {
                    setPlacementId(placementIdInNm)
                    setInterstitialListener(createMngInterstitialListener())
                    setClickListener(createMngClickListener())
                    loadInterstitial(mngPreference, false)
                }
            }
            true
        } catch (e: Exception) {
            notifyListenerThatAdFailedToLoad(e.message)
            false
        }
    }

    override fun showInternal(): Boolean {
        // The interstitial path reports pause and shown itself after a successful display, because
        // its listener's shown callback is empty.
        return if (mngAdsInterstitialAdsFactory?.isInterstitialReady == true) {
            if (mngAdsInterstitialAdsFactory?.displayInterstitial() == true) {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
                true
            } else {
                false
            }
        } else if (mAdvertiseRewardedVideo?.isRewardedVideoReady == true) {
            // Here the SDK's result is returned as is; pause and shown come later from
            // onRewardedVideoAppeared.
            mAdvertiseRewardedVideo!!.showRewardedVideo()
        } else {
            false
        }
    }

    override fun unloadInternal() {
        mngAdsInterstitialAdsFactory?.releaseMemory()
        mngAdsInterstitialAdsFactory = null
        mAdvertiseRewardedVideo?.releaseMemory()
        mAdvertiseRewardedVideo = null
        if (placementId != null) {
            BluestackHelper.removePlacementIdInUse(placementId!!)
            placementId = null
        }
    }

    private fun createMAdvertiseRewardedVideoListener() =
        object : MAdvertiseRewardedVideoListener {
            override fun onRewardedVideoLoaded() {
                notifyListenerThatAdWasLoaded()
            }

            override fun onRewardedVideoError(e: Exception) {
                notifyListenerThatAdFailedToLoad(e.localizedMessage)
            }

            override fun onRewardedVideoClicked() {
                notifyListenerThatAdWasClicked()
            }

            override fun onRewardedVideoClosed() {}

            override fun onRewardedVideoAppeared() {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
            }

            // A non-null reward is forwarded with its amount as a string, so 10 becomes "10"; a
            // null reward still reports the incentive, without details.
            override fun onRewardedVideoCompleted(reward: MAdvertiseVideoReward?) {
                if (reward != null) {
                    notifyListenerThatUserEarnedIncentive(
                        AATKitReward(
                            reward.type,
                            reward.amount.toString()
                        )
                    )
                } else {
                    notifyListenerThatUserEarnedIncentive(null)
                }
            }
        }

    private fun createMngClickListener(): MNGClickListener {
        // Interstitial clicks arrive through this separate listener; rewarded clicks use
        // onRewardedVideoClicked.
        return MNGClickListener { notifyListenerThatAdWasClicked() }
    }

    private fun createMngInterstitialListener() =
        object : MNGInterstitialListener {
            override fun interstitialDidFail(e: Exception) {
                notifyListenerThatAdFailedToLoad(e.localizedMessage)
            }

            override fun interstitialDidLoad() {
                notifyListenerThatAdWasLoaded()
            }

            override fun interstitialDidShown() {}

            override fun interstitialDisappear() {}
        }
}
