/*
 * Implements Google's mediation Adapter and MediationRewardedAd on top of an AATKit rewarded-video
 * placement. loadRewardedAd registers activity lifecycle callbacks once, reads the "parameter"
 * server entry, initializes the adapter if needed, creates the placement, registers an
 * AATKitListener and reloads. On haveAd the load callback receives this object and returns the
 * MediationRewardedAdCallback used for all show-time events. onPause, onResume and onDestroy take
 * an Activity, and onDestroy unregisters the lifecycle callbacks and resets the flag so the next
 * load registers them again.
 */
package com.taltator.addapptr.internal.googleadapter

import android.app.Activity
import android.app.Application
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.PlacementSize

class AddapptrEventRewarded : Adapter(), MediationRewardedAd {

    companion object {
        /**
         * Key of the serverParameters entry holding the config text.
         */
        const val PARAMETER = "parameter"
    }

    /**
     * Null until haveAd stores the callback returned by onSuccess, so show-time events before that
     * are dropped.
     */
    private var listener: MediationRewardedAdCallback? = null
    private var loadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>? = null
    private var aatKitListener: AATKitListener? = null
    /**
     * Stays -1 until a load with a valid parameter creates the placement.
     */
    private var rewardedVideoPlacement = -1
    private var serverParameter: String? = null
    /**
     * Keeps the lifecycle callbacks from being registered more than once.
     */
    private var callbacksRegistered = false
    private val activityCallbacks = AddapptrActivityLifecycleCallbacks(this)

    private fun createVersionInfo(versionString: String): VersionInfo {
        val parts = versionString.split('.')
        return VersionInfo(
            parts[0].toInt(),
            parts[1].toInt(),
            parts[2].toInt()
        )
    }

    private fun registerActivityLifecycleCallbacks(context: Context) {
        val app = context.applicationContext
        // Registration happens only when the application context really is an Application.
        if (!callbacksRegistered && app is Application) {
            app.registerActivityLifecycleCallbacks(activityCallbacks)
            callbacksRegistered = true
        }
    }

    /**
     * From Adapter
     */
    override fun loadRewardedAd(adConfiguration: MediationRewardedAdConfiguration, adLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {
        registerActivityLifecycleCallbacks(adConfiguration.context)
        // Without a String "parameter" entry, nothing is loaded and adLoadCallback reports a
        // failure.
        if (adConfiguration.serverParameters[PARAMETER] is String) {
            val parameters = adConfiguration.serverParameters[PARAMETER] as String
            serverParameter = parameters
            // Kept so haveAd and noAd can answer this load later.
            loadCallback = adLoadCallback

            val config = AATKitAdmobAdapter.createConfigJson(parameters)
            AATKitAdmobAdapter.initializeIfNeeded(config, adConfiguration.context)
            rewardedVideoPlacement = AATKit.createRewardedVideoPlacement(
                AATKitAdmobAdapter.getPlacementName(
                    config,
                    PlacementSize.RewardedVideo
                )
            )
            val listener = createAATKitListener()
            AATKitAdmobAdapter.addAATKitListener(rewardedVideoPlacement, listener)
            aatKitListener = listener
            // The listener is already registered, so the result of this load reaches it.
            AATKit.reloadPlacement(rewardedVideoPlacement)
        } else {
            adLoadCallback.onFailure(AdError(1, "AATKit couldn't load ad", "adsdk.example"))
        }
    }

    /**
     * Unregisters only when the activity has an Application, and only then resets the flag.
     */
    fun onDestroy(activity: Activity) {
        AATKitAdmobAdapter.destroy()
        AATKitAdmobAdapter.removeAATKitListener(rewardedVideoPlacement)
        aatKitListener = null
        val application = activity.application
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(activityCallbacks)
            callbacksRegistered = false
        }
    }

    fun onPause(activity: Activity) {
        AATKitAdmobAdapter.pause(activity)
    }

    fun onResume(activity: Activity) {
        AATKitAdmobAdapter.resume(activity)
    }

    /**
     * From MediationRewardedAd
     */
    override fun showAd(context: Context) {
        // If showPlacement returns false, Google is told the show failed; on success, events
        // arrive through the AATKitListener.
        if (!AATKit.showPlacement(rewardedVideoPlacement)) {
            listener?.onAdFailedToShow(AdError(1, "AATKit couldn't show ad", "adsdk.example"))
        }
    }

    /**
     * From Adapter
     */
    override fun getSDKVersionInfo(): VersionInfo {
        // Derives the SDK version from the adapter's version string using createVersionInfo.
        return createVersionInfo(AATKitAdmobAdapter.getSdkVersion())
    }

    /**
     * From Adapter
     */
    override fun getVersionInfo(): VersionInfo {
        return createVersionInfo(AATKitAdmobAdapter.getVersion())
    }

    /**
     * From Adapter
     */
    override fun initialize(
        context: Context, initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // Reports success at once without using the configurations; AATKit itself is initialized
        // in loadRewardedAd.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    private fun createAATKitListener(): AATKitListener {
        return object : AATKitListener {
            override fun haveAd(placementId: Int) {
                // onSuccess returns the callback that later receives open, video, reward and close
                // events.
                listener = loadCallback?.onSuccess(this@AddapptrEventRewarded)
            }

            override fun noAd(placementId: Int) {
                loadCallback?.onFailure(AdError(
                    1,
                    "AATKit couldn't load ad",
                    "adsdk.example"
                ))
            }

            /**
             * Showing is reported as opened, then video started.
             */
            override fun pauseForAd(placementId: Int) {
                listener?.onAdOpened()
                listener?.onVideoStart()
            }

            /**
             * Returning is reported as video completed, then closed.
             */
            override fun resumeAfterAd(placementId: Int) {
                listener?.onVideoComplete()
                listener?.onAdClosed()
            }

            override fun userEarnedIncentive(placementId: Int, reward: AATKitReward?) {
                // A null reward becomes a default AddapptrRewardItem, so Google is still told a
                // reward was earned.
                val addapptrRewardItem = reward?.let {
                    AddapptrRewardItem(
                        it.name,
                        it.value
                    )
                } ?: AddapptrRewardItem()
                listener?.onUserEarnedReward(addapptrRewardItem)
            }

        }
    }
}
