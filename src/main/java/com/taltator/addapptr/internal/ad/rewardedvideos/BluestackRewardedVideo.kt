/*
 * Adapts Bluestack's MAdvertiseRewardedVideo to the RewardedVideoAd base class. loadInternal
 * splits an id of the form "partnerId:placementId" and initializes the SDK through
 * BluestackHelper. It builds load preferences from targetingInformation, claims the placement, and
 * then loads using the full path "/partnerId/placementId". The listener forwards SDK events to the
 * base class's notify methods. unloadInternal frees the SDK object and releases the placement
 * claim.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.mngads.MAdvertiseRewardedVideo
import com.mngads.listener.MAdvertiseRewardedVideoListener
import com.mngads.models.MAdvertiseVideoReward

internal class BluestackRewardedVideo : RewardedVideoAd() {
    private var mAdvertiseRewardedVideo: MAdvertiseRewardedVideo? = null
    /**
     * Set only after the claim in BluestackHelper succeeds, so unload releases only a claim this
     * instance actually made.
     */
    private var placementId: String? = null

    private fun createMAdvertiseRewardedVideoListener(): MAdvertiseRewardedVideoListener {
        return object : MAdvertiseRewardedVideoListener {
            override fun onRewardedVideoAppeared() {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
            }

            override fun onRewardedVideoClosed() {}
            override fun onRewardedVideoError(exception: Exception) {
                // Every SDK error callback is reported to the listener as a load failure.
                notifyListenerThatAdFailedToLoad(exception.localizedMessage)
            }

            override fun onRewardedVideoClicked() {
                notifyListenerThatAdWasClicked()
            }

            override fun onRewardedVideoCompleted(reward: MAdvertiseVideoReward?) {
                // The amount becomes text, so type "gems" with amount 10 becomes
                // AATKitReward("gems", "10"); a null reward is passed on as null.
                if (reward != null) notifyListenerThatUserEarnedIncentive(
                    AATKitReward(
                        reward.type,
                        reward.amount.toString()
                    )
                )
                else notifyListenerThatUserEarnedIncentive(null)
            }

            override fun onRewardedVideoLoaded() {
                notifyListenerThatAdWasLoaded()
            }
        }
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        val parts = adId.split(":")
        // For example, "p1" alone gives one part and fails here.
        if (parts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) Logger.w(
                BluestackRewardedVideo::class.java,
                "Not enough arguments for Bluestack config! Check your network key configuration."
            )
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
            return false
        }

        val partnerId = parts[0]
        val newPlacementId = parts[1]
        try {
            if (!BluestackHelper.initialize(activity, partnerId)) {
                notifyListenerThatAdFailedToLoad("Failed to initialise Bluestack SDK")
                return false
            }
            // For example, partnerId "12" and placement "34" give "/12/34".
            val fullPlacementId = String.format("/%s/%s", partnerId, newPlacementId)
            val mngPreference =
                BluestackHelper.createMngPreference(activity, targetingInformation)
            // When another instance holds this placement, placementId stays null so unload does
            // not release that instance's claim.
            if (!BluestackHelper.addPlacementIdInUse(newPlacementId)) {
                notifyListenerThatAdFailedToLoad("placementId $newPlacementId is already in use")
                return false
            }
            placementId = newPlacementId
            val video = MAdvertiseRewardedVideo(activity)
            video.setPlacementId(fullPlacementId)
            video.setRewardedVideoListener(
                createMAdvertiseRewardedVideoListener()
            )
            video.loadRewardedVideo(mngPreference)
            mAdvertiseRewardedVideo = video
            return true
        } catch (exception: Exception) {
            notifyListenerThatAdFailedToLoad(exception.message)
        }
        return false
    }

    override fun showInternal(): Boolean {
        val ad = mAdvertiseRewardedVideo
        // Short-circuit evaluation means showRewardedVideo is called only for a loaded, ready
        // video, and its own result is returned.
        return ad != null && ad.isRewardedVideoReady() && ad.showRewardedVideo()
    }

    override fun unloadInternal() {
        val video = mAdvertiseRewardedVideo
        video?.releaseMemory()
        mAdvertiseRewardedVideo = null
        // The claim is released after the video is freed, so another instance can then load the
        // same placement.
        placementId?.let {
            BluestackHelper.removePlacementIdInUse(it)
            placementId = null
        }
    }
}
