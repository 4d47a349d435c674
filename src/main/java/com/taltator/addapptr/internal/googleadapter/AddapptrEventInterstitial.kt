/*
 * Bridges Google Mobile Ads custom-event interstitials to an AATKit fullscreen placement
 * identified by an integer id. requestInterstitialAd stores the context and listener, builds the
 * config from the server parameter, initializes the adapter if needed, creates the placement,
 * registers an AATKitListener under its id and starts a load. haveAd and noAd report the load
 * result to Google; pauseForAd and resumeAfterAd report opening and closing. showInterstitial
 * depends on the id set during the request.
 */
package com.taltator.addapptr.internal.googleadapter

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.PlacementSize

class AddapptrEventInterstitial : CustomEventInterstitial {

    companion object {
        const val EMPTY_JSON = "{}"
    }

    private var listener: CustomEventInterstitialListener? = null
    private var aatKitListener: AATKitListener? = null
    private var context: Context? = null
    private var serverParameter: String? = null
    /**
     * Stays -1 until requestInterstitialAd creates the placement.
     */
    private var fullscreenPlacement: Int = -1

    override fun onDestroy() {
        AATKitAdmobAdapter.destroy()
        // Removes the listener by placement id; before any request this id is -1.
        AATKitAdmobAdapter.removeAATKitListener(fullscreenPlacement)
        aatKitListener = null
    }

    override fun onPause() {
        context?.let {
            AATKitAdmobAdapter.pause(it)
        }
    }

    override fun onResume() {
        context?.let {
            AATKitAdmobAdapter.resume(it)
        }
    }

    override fun requestInterstitialAd(
        context: Context,
        listener: CustomEventInterstitialListener,
        serverParameter: String?,
        mediationAdRequest: MediationAdRequest,
        bundle: Bundle?
    ) {
        this.context = context
        this.serverParameter = serverParameter
        this.listener = listener
        val config = AATKitAdmobAdapter.createConfigJson(
            serverParameter ?: EMPTY_JSON
        )
        // Initialization must precede createPlacement so the placement is created on a set-up SDK.
        AATKitAdmobAdapter.initializeIfNeeded(config, context)
        val size = PlacementSize.Fullscreen
        fullscreenPlacement = AATKit.createPlacement(AATKitAdmobAdapter.getPlacementName(config, size), size)
        val listener = createAATKitListener()
        // Registered before reloadPlacement starts the load, so haveAd or noAd from that load
        // reaches this listener.
        AATKitAdmobAdapter.addAATKitListener(fullscreenPlacement, listener)
        aatKitListener = listener

        AATKit.reloadPlacement(fullscreenPlacement)
    }

    private fun createAATKitListener(): AATKitListener {
        return object : AATKitListener {
            override fun haveAd(placementId: Int) {
                listener?.onAdLoaded()
            }

            /**
             * A failed load is reported as code 1 with a fixed message.
             */
            override fun noAd(placementId: Int) {
                listener?.onAdFailedToLoad(AdError(1, "AATKit couldn't load ad", "adsdk.example"))
            }

            /**
             * Opening the ad is reported as opened, then left application.
             */
            override fun pauseForAd(placementId: Int) {
                listener?.onAdOpened()
                listener?.onAdLeftApplication()
            }

            override fun resumeAfterAd(placementId: Int) {
                listener?.onAdClosed()
            }

            override fun userEarnedIncentive(placementId: Int, reward: AATKitReward?) = TODO("Not yet implemented")

        }
    }

    /**
     * Shows whatever placement the last request created.
     */
    override fun showInterstitial() {
        AATKit.showPlacement(fullscreenPlacement)
    }
}
