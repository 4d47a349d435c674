/*
 * Adapts the AppLovin incentivized interstitial to the RewardedVideoAd base class. loadInternal
 * takes an id of the form "sdkKey" or "sdkKey:zoneId". With a zone, it claims that zone in
 * AppLovinHelper; without one, it claims a single default-zone flag shared by every instance
 * through the companion object. It then preloads with a listener that stores the ad and reports
 * the load result. showInternal shows the ad with reward and click listeners, and unloadInternal
 * releases whichever claim this instance holds, using zoneId and ownsDefaultZone to tell the two
 * cases apart.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.AppLovinHelper

internal class AppLovinRewardedVideo : RewardedVideoAd() {
    private var myIncent: AppLovinIncentivizedInterstitial? = null
    private var ad: AppLovinAd? = null
    private var zoneId: String? = null
    /**
     * Guards click reporting so that repeated click callbacks report only the first click to the
     * listener.
     */
    private var adWasClicked = false
    /**
     * True only for the instance that set the shared default-zone flag, so only that instance
     * clears it on unload.
     */
    private var ownsDefaultZone = false

    private fun markAdClicked(appLovinAd: AppLovinAd) {
        if (!adWasClicked) {
            adWasClicked = true
            notifyListenerThatAdWasClicked()
        }
    }

    private fun createAdClickListener(): AppLovinAdClickListener {
        return AppLovinAdClickListener { markAdClicked(it) }
    }

    private fun createAdLoadListener(): AppLovinAdLoadListener {
        return object : AppLovinAdLoadListener {
            override fun adReceived(appLovinAd: AppLovinAd) {
                // Keeps the received ad object alongside the interstitial once preloading
                // succeeds.
                ad = appLovinAd
                notifyListenerThatAdWasLoaded()
            }

            override fun failedToReceiveAd(errorCode: Int) {
                notifyListenerThatAdFailedToLoad("error code $errorCode")
            }
        }
    }

    private fun createRewardListener(): AppLovinAdRewardListener {
        return object : AppLovinAdRewardListener {
            override fun userRewardVerified(appLovinAd: AppLovinAd, map: Map<String, String>?) {
                // Reads the "currency" and "amount" entries, and a key missing from the map
                // becomes the text "null" through toString(); a null map gives a null reward.
                val aatKitAd = if (map != null) AATKitReward(
                    map["currency"].toString(),
                    map["amount"].toString()
                ) else null
                notifyListenerThatUserEarnedIncentive(aatKitAd)
            }

            override fun userOverQuota(appLovinAd: AppLovinAd, map: Map<String, String>?) {}
            override fun userRewardRejected(appLovinAd: AppLovinAd, map: Map<String, String>?) {}
            override fun validationRequestFailed(appLovinAd: AppLovinAd, i: Int) {}
        }
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        val parts = adId.split(":")
        // split always returns at least one element, so parts[0] exists: "key" gives sdkKey "key"
        // and no zone, and "key:zone" gives both.
        val sdkKey = parts[0]
        val zoneIdArray = if (parts.size >= 2) {
            parts[1]
        } else {
            null
        }

        val settings = AppLovinSdkSettings(activity)
        val appLovinSdk = AppLovinSdk.getInstance(sdkKey, settings, activity)
        appLovinSdk!!.settings.isMuted = isMuteVideoAds
        if (zoneIdArray != null) {
            // we have a specified zone id to be initialised
            // Only one instance may use a given zone at a time; the claim is released in
            // unloadInternal.
            if (!AppLovinHelper.addZoneIdInUse(zoneIdArray)) {
                notifyListenerThatAdFailedToLoad("zoneId already in use")
                return false
            }
            zoneId = zoneIdArray
            myIncent = AppLovinIncentivizedInterstitial.create(zoneIdArray, appLovinSdk)
        } else {
            // show default zone
            myIncent = AppLovinIncentivizedInterstitial.create(appLovinSdk)
            // Only one instance at a time may hold the default zone, because the flag lives in the
            // companion object and is shared by all instances.
            if (usedRewardedVideoWithoutZoneId) {
                notifyListenerThatAdFailedToLoad("AppLovin rewarded video is already used without zoneId")
                return false
            } else {
                usedRewardedVideoWithoutZoneId = true
                ownsDefaultZone = true
                myIncent = AppLovinIncentivizedInterstitial.create(appLovinSdk)
            }
        }
        // The outcome of the preload arrives through the load listener, so returning true only
        // means preloading has started.
        myIncent?.preload(createAdLoadListener())
        return true
    }

    override fun showInternal(): Boolean {
        return if (myIncent != null) {
            myIncent?.show(
                activity,
                createRewardListener(),
                null,
                null,
                createAdClickListener()
            )
            // Pause and shown are reported right after the show call, not from an SDK display
            // callback.
            notifyListenerPauseForAd()
            notifyListenerThatAdIsShown()
            true
        } else {
            false
        }
    }

    override fun unloadInternal() {
        // A zone claim and the default-zone flag are mutually exclusive per instance, so at most
        // one of them is released here.
        if (zoneId != null) {
            AppLovinHelper.removeZoneIdInUse(zoneId!!)
            zoneId = null
        } else if (ownsDefaultZone) {
            usedRewardedVideoWithoutZoneId = false
            ownsDefaultZone = false
        }
    }

    companion object {
        /**
         * Set by loadInternal when the default zone is claimed, and cleared only by the owning
         * instance's unloadInternal.
         */
        private var usedRewardedVideoWithoutZoneId = false
    }
}
