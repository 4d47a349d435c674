/*
 * Bridges Google custom-event native requests to an AATKit native placement. requestNativeAd
 * builds the config from the server parameter, initializes the adapter if needed, creates and
 * reloads the placement, then stores the Google listener and registers an AATKitListener under the
 * placement id. When AATKit reports an ad, the listener fetches it and wraps it in an
 * AddapptrNativeAdMapper with the context's resources. The lifecycle methods do nothing and never
 * remove the listener.
 */
package com.taltator.addapptr.internal.googleadapter

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.NativeMediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventNative
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.PlacementSize

class AddapptrEventNativeAd : CustomEventNative {

    companion object {
        const val EMPTY_JSON = "{}"
    }

    /**
     * Internal, so other classes in the module can reach the Google listener.
     */
    internal var listener: CustomEventNativeListener? = null
    private var aatKitListener: AATKitListener? = null

    override fun requestNativeAd(
        context: Context,
        listener: CustomEventNativeListener,
        serverParameter: String?,
        nativeMediationAdRequest: NativeMediationAdRequest,
        bundle: Bundle?
    ) {
        val config = AATKitAdmobAdapter.createConfigJson(serverParameter ?: EMPTY_JSON)
        AATKitAdmobAdapter.initializeIfNeeded(config, context)

        // The placement name comes from the config and the Native size.
        val id = AATKit.createPlacement(AATKitAdmobAdapter.getPlacementName(config, PlacementSize.Native), PlacementSize.Native)
        // The load starts before the listener below is registered.
        AATKit.reloadPlacement(id)

        this.listener = listener
        // The resources are captured for building the mapper when an ad arrives.
        val aatKitListener = createAATKitListener(context.resources)
        AATKitAdmobAdapter.addAATKitListener(id, aatKitListener)
        this.aatKitListener = aatKitListener
    }

    private fun createAATKitListener(resources: Resources): AATKitListener {
        return object : AATKitListener {
            override fun haveAd(placementId: Int) {
                // When getNativeAd returns null, the Google listener is told the load failed.
                val nativeAd = AATKit.getNativeAd(placementId)
                if (nativeAd != null) {
                    // The mapper keeps the placement id along with the native ad.
                    val mapper = AddapptrNativeAdMapper(placementId, nativeAd, resources)
                    listener?.onAdLoaded(mapper)
                } else {
                    listener?.onAdFailedToLoad(AdError(1, "AATKit couldn't load ad", "adsdk.example"))
                }
            }

            override fun noAd(placementId: Int) {
                listener?.onAdFailedToLoad(AdError(1, "AATKit couldn't load ad", "adsdk.example"))
            }

            /**
             * Opening, closing and reward events produce no Google callbacks for native ads.
             */
            override fun pauseForAd(placementId: Int) {
            }

            override fun resumeAfterAd(placementId: Int) {
            }

            override fun userEarnedIncentive(placementId: Int, reward: AATKitReward?) {
            }

        }
    }

    /**
     * Nothing is torn down here, so the listener registered in requestNativeAd stays registered.
     */
    override fun onDestroy() {}

    override fun onPause() {}

    override fun onResume() {}
}
