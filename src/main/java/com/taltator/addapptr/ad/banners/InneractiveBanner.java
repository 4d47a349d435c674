/*
 * Loads an Inneractive banner once two checks pass: GDPR consent must not be withheld for the
 * network, and the requested size must match the ad type the SDK would serve at the current screen
 * width. After these checks pass, it initializes the shared ad manager through InneractiveHelper
 * and creates the ad view with refresh interval 0, keywords and a listener before calling loadAd.
 * The listener forwards only loaded, failed and clicked events. unloadInternal destroys the view
 * and then the shared manager.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.inneractive.api.ads.sdk.InneractiveMediationName;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.internal.ad.BannerAd;
import com.taltator.addapptr.ad.networkhelpers.InneractiveHelper;
import com.taltator.addapptr.module.ConsentHelper;
import com.taltator.addapptr.internal.module.TargetingInformation;

public class InneractiveBanner extends BannerAd {

  /**
   * The width threshold is in density-independent pixels; it is compared against the screen width
   * in dp.
   */
  private static final int LEADERBOARD_BANNER_WIDTH = 728;
  private InneractiveAdView banner;

  @Override
  public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
    super.load(activity, adId, size, targetingInformation);
    if (ConsentHelper.isConsentRequired() && ConsentHelper.getConsentForNetwork(AdNetwork.INNERACTIVE) == AATKitConfiguration.Consent.WITHHELD) {
      notifyListenerThatAdFailedToLoad("GDPR consent witheld. Inneractive ads will not load.");
      return false;
    }

    InneractiveAdView.AdType bannerType;

    if (size == BannerSize.Banner300x250) {
      bannerType = InneractiveAdView.AdType.Rectangle;
    } else {
      float screenWidth;
      DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
      // Converts pixels to dp, so 1080 px at density 2.625 gives about 411 dp and 1536 px at
      // density 2 gives 768 dp.
      screenWidth = displayMetrics.widthPixels / displayMetrics.density;
      // At 411 dp only Banner320x53 is accepted, and at 768 dp only Banner768x90; any other size,
      // or a size that does not match the width, fails the load.
      if ((screenWidth >= LEADERBOARD_BANNER_WIDTH && size == BannerSize.Banner768x90) || (screenWidth < LEADERBOARD_BANNER_WIDTH && size == BannerSize.Banner320x53)) {
        bannerType = InneractiveAdView.AdType.Banner;
      } else {
        notifyListenerThatAdFailedToLoad("Banner placement size does not match banner size that would be returned by Inneractive SDK.");
        return false;
      }
    }

    // The manager has to be ready before the view is created; unloadInternal releases it again.
    InneractiveHelper.initializeInneractiveAdManager(activity);

    banner = new InneractiveAdView(activity, adId, bannerType);
    banner.setMediationName(InneractiveMediationName.OTHER);
    banner.setRefreshInterval(0);


    if (targetingInformation.hasKeywordTargeting()) {
      // All keyword targeting goes to the SDK as one comma-separated string.
      banner.setKeywords(targetingInformation.getValuesAsString(","));
    }

    banner.setBannerAdListener(createBannerListener());
    banner.loadAd();
    return true;
  }

  private InneractiveAdView.InneractiveBannerAdListener createBannerListener() {
    return new InneractiveAdView.InneractiveBannerAdListener() {
      // The expand, collapse, external-app, browser and resize callbacks are left empty, so those
      // events never reach the listener.
      @Override
      public void inneractiveBannerExpanded(InneractiveAdView inneractiveAdView) {
      }

      @Override
      public void inneractiveBannerCollapsed(InneractiveAdView inneractiveAdView) {
      }

      @Override
      public void inneractiveAdWillOpenExternalApp(InneractiveAdView inneractiveAdView) {
      }

      @Override
      public void inneractiveInternalBrowserDismissed(InneractiveAdView inneractiveAdView) {
      }

      @Override
      public void inneractiveBannerLoaded(InneractiveAdView inneractiveAdView) {
        notifyListenerThatAdWasLoaded();
      }

      @Override
      public void inneractiveBannerFailed(InneractiveAdView inneractiveAdView, InneractiveErrorCode inneractiveErrorCode) {
        notifyListenerThatAdFailedToLoad("Error code: " + inneractiveErrorCode.toString());
      }

      @Override
      public void inneractiveBannerResized(InneractiveAdView inneractiveAdView) {
      }

      @Override
      public void inneractiveBannerClicked(InneractiveAdView inneractiveAdView) {
        // Every click callback is forwarded; clicks are not de-duplicated here.
        notifyListenerThatAdWasClicked();
      }
    };
  }

  @Override
  public View getBannerView() {
    return banner;
  }

  @Override
  public void unloadInternal() {
    if (banner != null) {
      banner.destroy();
      banner = null;
      // The shared manager is only destroyed when a banner existed, so calling unload again or
      // before any load does nothing.
      InneractiveHelper.destroyInneractiveAdManager();
    }
  }

}
