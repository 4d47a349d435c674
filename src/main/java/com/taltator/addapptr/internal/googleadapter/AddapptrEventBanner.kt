/*
 * Bridges Google Mobile Ads custom-event banner requests to AATKit banner placements.
 * requestBannerAd stores the context and Google listener, builds a config from the server
 * parameter, initializes the adapter if needed, picks one AATKit size, names and creates a
 * placement, registers an AATKitListener under that name and requests an ad. The result comes back
 * through the completion listener from onRequestCompleted, while the AATKitListener relays clicks
 * and closes. onPause and onResume reuse the stored context, and onDestroy reads the lateinit
 * placementName, so it throws UninitializedPropertyAccessException if called before
 * requestBannerAd.
 */
package com.taltator.addapptr.internal.googleadapter

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.BannerConfiguration
import com.taltator.addapptr.BannerPlacement
import com.taltator.addapptr.BannerRequest
import com.taltator.addapptr.BannerRequestCompletionListener
import com.taltator.addapptr.BannerSize

class AddapptrEventBanner : CustomEventBanner {

    companion object {
        /**
         * Config text used when Google passes a null server parameter.
         */
        const val EMPTY_JSON = "{}"
    }

    private var listener: CustomEventBannerListener? = null
    private var aatKitListener: AATKitListener? = null
    private var context: Context? = null
    private var serverParameter: String? = null
    /**
     * Set only in requestBannerAd; onDestroy uses it to remove the listener.
     */
    private lateinit var placementName: String
    /**
     * Holds the single size chosen for the current request; cleared in onDestroy.
     */
    private var bannerSizes = mutableListOf<BannerSize>()
    private var bannerPlacement: BannerPlacement? = null

    /**
     * Matches by AdSize equality and always returns a one-element list; e.g. LEADERBOARD gives
     * Banner768x90, while an unlisted size such as AdSize(300, 600) falls to Banner320x53.
     */
    private fun getBannerSizes(size: AdSize): MutableList<BannerSize> = when (size) {
        AdSize.BANNER -> mutableListOf(BannerSize.Banner320x53)
        AdSize(320, 50) -> mutableListOf(BannerSize.Banner320x53)
        AdSize.LEADERBOARD -> mutableListOf(BannerSize.Banner768x90)
        AdSize.FULL_BANNER -> mutableListOf(BannerSize.Banner468x60)
        AdSize.MEDIUM_RECTANGLE -> mutableListOf(BannerSize.Banner300x250)
        AdSize.LARGE_BANNER -> mutableListOf(BannerSize.Banner320x100)
        else -> mutableListOf(BannerSize.Banner320x53)
    }

    /**
     * From CustomEventBanner
     */
    override fun onDestroy() {
        // Tears down adapter state first, then drops the listener registered under placementName.
        AATKitAdmobAdapter.destroy()
        AATKitAdmobAdapter.removeAATKitListener(placementName)
        aatKitListener = null
        bannerSizes.clear()
    }

    /**
     * From CustomEventBanner
     */
    override fun onPause() {
        // Does nothing if no request has stored a context yet.
        context?.let { AATKitAdmobAdapter.pause(it) }
    }

    /**
     * From CustomEventBanner
     */
    override fun onResume() {
        context?.let { AATKitAdmobAdapter.resume(it) }
    }

    /**
     * From CustomEventBanner
     */
    override fun requestBannerAd(context: Context, listener: CustomEventBannerListener, serverParameter: String?, size: AdSize, mediationAdRequest: MediationAdRequest, bundle: Bundle?) {
        this.context = context
        this.serverParameter = serverParameter
        this.listener = listener
        // A null server parameter becomes the empty JSON object.
        val config = AATKitAdmobAdapter.createConfigJson(
            serverParameter ?: EMPTY_JSON
        )
        AATKitAdmobAdapter.initializeIfNeeded(config, context)
        val bannerConfig = BannerConfiguration()
        bannerSizes = getBannerSizes(size)
        // The name depends on both the config and the chosen size, so different sizes can yield
        // different placements.
        placementName = AATKitAdmobAdapter.getPlacementName(config, bannerSizes.first())
        bannerPlacement = AATKit.createBannerPlacement(placementName, bannerConfig)
        // This local shadows the Google listener property only inside this method; callbacks still
        // use the property.
        val listener = createAATKitListener()
        AATKitAdmobAdapter.addAATKitListener(placementName, listener)
        aatKitListener = listener

        val bannerRequest = BannerRequest(null)
        // Passes a copy, so clearing bannerSizes in onDestroy cannot change the list held by the
        // request.
        bannerRequest.setBannerSizes(bannerSizes.toMutableList())
        bannerPlacement?.requestAd(bannerRequest, onRequestCompleted())
    }

    private fun createAATKitListener(): AATKitListener {
        return object : AATKitListener {
            override fun haveAd(placementId: Int) = TODO("Not yet implemented")
            override fun noAd(placementId: Int) = TODO("Not yet implemented")
            override fun userEarnedIncentive(placementId: Int, reward: AATKitReward?) = TODO("Not yet implemented")

            /**
             * AATKit's pause is reported to Google as a click followed by leaving the app, in that
             * order.
             */
            override fun pauseForAd(placementId: Int) {
                listener?.onAdClicked()
                listener?.onAdLeftApplication()
            }

            override fun resumeAfterAd(placementId: Int) {
                listener?.onAdClosed()
            }
        }
    }

    private fun onRequestCompleted(): BannerRequestCompletionListener {
        // A non-null layout is handed to Google as the loaded view; otherwise a failure with code
        // 1 and the AATKit message, or an empty one, is reported. If no Google listener is stored,
        // nothing is reported.
        return BannerRequestCompletionListener { bannerPlacementLayout, bannerRequestError ->
            listener?.let { adListener ->
                if (bannerPlacementLayout != null) {
                    adListener.onAdLoaded(bannerPlacementLayout)
                } else {
                    val message = bannerRequestError?.message ?: ""
                    adListener.onAdFailedToLoad(AdError(1, "AATKit couldn't load ad. Error message: $message", "adsdk.example"))
                }
            }
        }
    }
}
