/*
 * Adapts a Bluestack (MNGAds) native ad to the NativeAd base type. load parses
 * "applicationId:zoneId", initializes the SDK through BluestackHelper, and configures an
 * MNGAdsFactory with a placement of the form "/appId/zoneId" and two listeners. The native
 * listener copies the text assets, builds a branding ImageView from the badge, and stores the
 * MNGNativeObject, which makes isReady true. attachToLayout then registers the caller's views with
 * that object, and unloadInternal releases the factory and the object and drops the logo.
 */
package com.taltator.addapptr.internal.ad.nativeads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.NativeAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.mngads.MNGAdsFactory
import com.mngads.MNGNativeObject
import com.mngads.listener.MNGClickListener
import com.mngads.listener.MNGNativeListener
import com.mngads.views.MAdvertiseNativeContainer

internal class BluestackNativeAd : NativeAd() {
    private var mngAdsNativeAdsFactory: MNGAdsFactory? = null
    private var bluestackBrandingLogo: ImageView? = null
    private var mngNativeObject: MNGNativeObject? = null

    override fun attachToLayout(layout: ViewGroup, mediaView: View?, iconView: View?, ctaView: View?) {
        super.attachToLayout(layout, mediaView, iconView, ctaView)
        // Bluestack needs a MAdvertiseNativeContainer root, a ViewGroup media view and an
        // ImageView icon; any mismatch is only logged and the views stay unregistered.
        if (layout !is MAdvertiseNativeContainer || mediaView !is ViewGroup || iconView !is ImageView) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.e(this, "Failed to attach Bluestack Native Ad to layout. Passed views do not match " +
                        "Bluestack requirements.")
            }
            return
        }
        mngNativeObject?.registerViewForInteraction(
            layout,
            mediaView,
            iconView,
            ctaView
        )
    }

    override fun getBrandingLogo(): View? {
        return bluestackBrandingLogo
    }

    /**
     * Always false, so this adapter never reports an expired ad.
     */
    override fun isExpired(): Boolean {
        return false
    }

    override fun isReady(): Boolean {
        return mngNativeObject != null
    }

    override fun unloadInternal() {
        super.unloadInternal()
        // The factory is released and nulled before the native object is destroyed; afterwards
        // isReady is false and getBrandingLogo returns null.
        mngAdsNativeAdsFactory?.releaseMemory()
        mngAdsNativeAdsFactory = null

        mngNativeObject?.destroy()
        mngNativeObject = null

        bluestackBrandingLogo = null
    }

    private fun createMngNativeListener(): MNGNativeListener {
        return object : MNGNativeListener {
            override fun nativeObjectDidLoad(mngNativeObject: MNGNativeObject?) {
                val nativeObject = mngNativeObject!!
                setAsset("headline", nativeObject.getTitle())
                setAsset("description", nativeObject.getBody())
                setAsset("cta", nativeObject.getCallToAction())
                // The social context text is exposed under the "advertiser" asset key.
                setAsset("advertiser", nativeObject.getSocialContext())

                // Built from the activity that load passed to the base class; its badge bitmap is
                // what getBrandingLogo returns.
                bluestackBrandingLogo = ImageView(activity)
                bluestackBrandingLogo!!.setImageBitmap(nativeObject.getBadge())

                // Stored after the assets and logo are set, so isReady only turns true once
                // everything the ad exposes is in place, just before listeners are told.
                this@BluestackNativeAd.mngNativeObject = nativeObject

                notifyListenerThatAdWasLoaded()
            }

            override fun nativeObjectDidFail(e: Exception?) {
                notifyListenerThatAdFailedToLoad(e!!.localizedMessage)
            }
        }
    }

    private fun createMngClickListener(): MNGClickListener {
        // Uses the same pause-then-click order as other native adapters' click handling.
        return MNGClickListener {
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }
    }

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)

        val idParts = adId.split(":")
        if (idParts.size < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(BluestackNativeAd::class.java, "Not enough arguments for Bluestack config! Check your " +
                        "network key configuration.")
            }
            notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
            return false
        }

        val applicationId = idParts[0]
        val zoneId = idParts[1]

        // initialize throws when a different app id was used before; that, or any exception from
        // building the factory, is reported as a load failure and load returns false.
        try {
            BluestackHelper.initialize(activity, applicationId)
            // For example applicationId "a" and zoneId "z" give placement "/a/z".
            val placementId = String.format("/%s/%s", applicationId, zoneId)
            mngAdsNativeAdsFactory = MNGAdsFactory(activity).apply {
                setPlacementId(placementId)
                setNativeListener(createMngNativeListener())
                setClickListener(createMngClickListener())
                // The preference may be null when neither location nor targeting information is
                // available.
                loadNative(BluestackHelper.createMngPreference(activity, targetingInformation))
            }
        } catch (e: Exception) {
            notifyListenerThatAdFailedToLoad(e.message)
            return false
        }

        return true
    }
}
