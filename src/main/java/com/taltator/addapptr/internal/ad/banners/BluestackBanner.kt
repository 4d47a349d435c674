/*
 * Loads a Bluestack (MNG) banner from a key of the form publisherId:placementId. load splits the
 * key and initializes Bluestack with the publisher id. It then builds an MNGAdsFactory whose
 * placement path is /publisherId/placementId and whose listeners report back to BannerAd. Finally
 * it starts a banner load with targeting preferences, sized from BannerSize. The view arrives in
 * bannerDidLoad and is held for getBannerView; unloadInternal releases the factory's memory and
 * drops both references.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.view.View
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.BluestackHelper
import com.taltator.addapptr.internal.module.Logger
import com.mngads.MNGAdsFactory
import com.mngads.listener.MNGBannerListener
import com.mngads.listener.MNGClickListener
import com.mngads.util.MNGAdSize
import com.mngads.util.MNGFrame

internal class BluestackBanner : BannerAd() {
    private var bluestackBannerAdsFactory: MNGAdsFactory? = null
    private var bannerView: View? = null

    override fun load(activity: Activity, adId: String, size: BannerSize?): Boolean {
        super.load(activity, adId, size)
        try {
            val splitAdID = adId.split(":")
            // A key with no colon yields one part and is rejected with a logged warning. Parts
            // beyond the second are ignored, so "a:b:c" loads placement path /a/b.
            if (splitAdID.size < 2) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(BluestackBanner::class.java, "Not enough arguments for Bluestack config! Check your network key configuration.")
                }
                notifyListenerThatAdFailedToLoad("AdId does not have two required parts")
                return false
            } else {
                val publisherId = splitAdID[0]
                val placementId = splitAdID[1]
                BluestackHelper.initialize(activity, publisherId)

                val apid = String.format("/%s/%s", publisherId, placementId)
                val factory = MNGAdsFactory(activity).apply {
                    setPlacementId(apid)
                    setBannerListener(createMngBannerListener())
                    setClickListener(createMngClickListener())
                }
                // The factory is stored before loading so unloadInternal can release it once a
                // load has started.
                bluestackBannerAdsFactory = factory

                // targetingInformation comes from BannerAd and becomes the MNG preference passed
                // with every size.
                val mngPreference = BluestackHelper.createMngPreference(activity, targetingInformation)

                // Five sizes are supported, with 320x50 and 320x53 sharing MNG_BANNER; any other
                // size, including null, fails the load.
                when (size) {
                    BannerSize.Banner320x50, BannerSize.Banner320x53 -> factory.loadBanner(MNGAdSize.MNG_BANNER, mngPreference)
                    BannerSize.Banner768x90 -> factory.loadBanner(MNGAdSize.MNG_LEADERBOARD, mngPreference)
                    BannerSize.Banner468x60 -> factory.loadBanner(MNGAdSize.MNG_FULL_BANNER, mngPreference)
                    BannerSize.Banner320x100 -> factory.loadBanner(MNGAdSize.MNG_LARGE_BANNER, mngPreference)
                    BannerSize.Banner300x250 -> factory.loadBanner(MNGAdSize.MNG_MEDIUM_RECTANGLE, mngPreference)
                    else -> {
                        notifyListenerThatAdFailedToLoad("unsupported size")
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from splitting, initialization or factory setup becomes a load failure
            // carrying its message, and load returns false.
            notifyListenerThatAdFailedToLoad(e.message)
            return false
        }
        return true
    }

    public override fun unloadInternal() {
        bluestackBannerAdsFactory?.releaseMemory()
        bluestackBannerAdsFactory = null
        bannerView = null
    }

    override fun getBannerView(): View? {
        return bannerView
    }

    private fun createMngBannerListener() = object : MNGBannerListener {
        override fun bannerDidLoad(view: View, loadType: Int) {
            // The view is kept only once the load succeeds, so getBannerView returns null until
            // then.
            bannerView = view
            notifyListenerThatAdWasLoaded()
        }

        override fun bannerDidFail(e: Exception) {
            notifyListenerThatAdFailedToLoad(e.localizedMessage)
        }

        override fun bannerResize(mngFrame: MNGFrame) {}
    }

    private fun createMngClickListener(): MNGClickListener {
        // Each click reports the pause before the click.
        return MNGClickListener {
            notifyListenerPauseForAd()
            notifyListenerThatAdWasClicked()
        }
    }
}
