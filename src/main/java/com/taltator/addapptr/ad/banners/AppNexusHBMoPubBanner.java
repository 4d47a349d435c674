/*
 * Loads a MoPub banner after an AppNexus header-bidding price check. load splits adId into
 * placement id, format and MoPub ad unit, checks them, registers a BannerAdUnit with the AppNexus
 * demand source and size, and prepares a MoPubView with no auto-refresh plus any keywords. It then
 * starts PriceCheck and asks PriceCheckForMoPubBanner to attach the top bid, with a limit of 500.
 * The attach-complete listener performs the actual loadAd. The MoPubView listener forwards load,
 * failure, click and dismiss events, sharing clickReported so that each instance reports at most
 * one click.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.appnexus.pricecheck.adserver.mopub.PriceCheckForMoPubBanner;
import com.appnexus.pricecheck.core.AdUnit;
import com.appnexus.pricecheck.core.BannerAdUnit;
import com.appnexus.pricecheck.core.DemandSource;
import com.appnexus.pricecheck.core.PriceCheck;
import com.appnexus.pricecheck.core.PriceCheckException;
import com.appnexus.pricecheck.core.PriceCheckGlobalConfig;
import com.appnexus.pricecheck.core.TargetingParams;
import com.appnexus.pricecheck.demand.appnexus.AppNexusDemandSource;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.internal.ad.BannerAd;
import com.taltator.addapptr.ad.networkhelpers.MoPubHelper;
import com.taltator.addapptr.internal.module.LocationUtils;
import com.taltator.addapptr.internal.module.Logger;
import com.taltator.addapptr.internal.module.TargetingInformation;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppNexusHBMoPubBanner extends BannerAd  {

  private boolean clickReported;
  private MoPubView adView;

  @Override
  public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
    super.load(activity, adId, size, targetingInformation);
    // adId must look like "placementId:format:moPubAdUnit"; for example "12345:Banner:abc" gives
    // placement 12345, format "Banner" and ad unit "abc", and any parts after the third are
    // ignored.
    String[] arguments = adId.split(":");
    if (arguments.length < 3) {
      if (Logger.isLoggable(Log.WARN)) {
        Logger.w(this, "not enough arguments for AppNexusHB MoPub config! Check your network key configuration.");
      }
      notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
      return false;
    }

    String format = arguments[1];
    if (!format.equalsIgnoreCase("Banner")) {
      if (Logger.isLoggable(Log.WARN)) {
        Logger.w(this, "Wrong ad format provided for AppNexusHB MoPub banner. Check your network key configuration.");
      }
      notifyListenerThatAdFailedToLoad("Wrong ad format provided for AppNexusHB MoPub banner.");
      return false;
    }

    // A non-numeric first part such as "abc" throws here, so the load fails before any SDK setup.
    int appNexusPlacementId = 0;
    try {
      appNexusPlacementId = Integer.parseInt(arguments[0]);
    } catch (NumberFormatException e) {
      if (Logger.isLoggable(Log.WARN)) {
        Logger.w(this, "cannot parse integers for AppNexusHB config");
      }
      notifyListenerThatAdFailedToLoad("cannot parse placementId.");
      return false;
    }
    String mopubAdUnit = arguments[2];

    MoPubHelper.initialize(activity, mopubAdUnit);

    // Initialise PriceCheck
    List<AdUnit> adUnits = new ArrayList<>();
    DemandSource demandSource = new AppNexusDemandSource(appNexusPlacementId);
    BannerAdUnit adUnitObj = new BannerAdUnit(mopubAdUnit);
    adUnitObj.addDemandSource(demandSource);
    // Banner320x53 is bid as 320x50; every other size passes its own width and height.
    if (size == BannerSize.Banner320x53) {
      adUnitObj.addSize(320,50);
    } else {
      adUnitObj.addSize(size.getWidth(), size.getHeight());
    }
    adUnits.add(adUnitObj);

    // Location
    Location location = LocationUtils.getLocation();
    // TargetingParams.setLocation is a static call, so a known location is set process-wide, and
    // when none is known the previous value is left as it was.
    if (location != null) {
      TargetingParams.setLocation(location);
    }

    adView = new MoPubView(activity);
    adView.setBannerAdListener(createListener());
    adView.setAdUnitId(mopubAdUnit);
    // Auto-refresh is off, so a new ad only comes through another load with a fresh price check.
    adView.setAutorefreshEnabled(false);

    // Keywords
    if (targetingInformation.hasKeywordTargeting()) {
      List<String> keywordsArray = new ArrayList<>();
      Map<String, List<String>> keywordsMap = targetingInformation.getKeywordTargetingMap();
      // Each key is repeated for each of its values, so {genre:[rock,pop]} becomes
      // "genre:rock,genre:pop".
      for (Map.Entry<String, List<String>> stringListEntry : keywordsMap.entrySet()) {
        for (String s : stringListEntry.getValue()) {
          keywordsArray.add(stringListEntry.getKey() + ":" + s);
        }
      }
      String keywords = TextUtils.join(",", keywordsArray);
      adView.setKeywords(keywords);
    }

    PriceCheckGlobalConfig.shouldLoadOverSecureConnection(true);
    try {
      // A PriceCheck failure ends the load here, and no bid is ever attached.
      PriceCheck.init(activity.getApplicationContext(), adUnits);
    } catch (PriceCheckException e) {
      notifyListenerThatAdFailedToLoad("Exception when initializing price check: " + e.getMessage());
      return false;
    }

    // loadAd is not called here; it runs once the bid is attached, so true only means the request
    // has started and the result arrives later through the banner listener.
    PriceCheckForMoPubBanner.attachTopBidWhenReady(adView, mopubAdUnit, createAttachCompleteListener(), 500);


    return true;
  }

  private PriceCheckForMoPubBanner.OnAttachCompleteListener createAttachCompleteListener() {
    return new PriceCheckForMoPubBanner.OnAttachCompleteListener() {
      @Override
      public void onAttachComplete(MoPubView moPubView) {
        // Callbacks for any other view are dropped, for example one that arrives after
        // unloadInternal has cleared adView.
        if (moPubView == adView) {
          adView.loadAd();
          // The bid is detached right after loadAd so the same bid is not attached to a later
          // request.
          PriceCheckForMoPubBanner.detachUsedBid(adView);
        }
      }
    };
  }

  @Override
  public View getBannerView() {
      return adView;
  }

  @Override
  public void unloadInternal() {
    if (adView != null) {
      adView.destroy();
      // Clearing the field makes getBannerView return null and makes late attach callbacks fail
      // the identity check.
      adView = null;
    }
  }

  private MoPubView.BannerAdListener createListener() {
    return new MoPubView.BannerAdListener() {
      @Override
      public void onBannerLoaded(MoPubView moPubView) {
        notifyListenerThatAdWasLoaded();
      }

      @Override
      public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        notifyListenerThatAdFailedToLoad(moPubErrorCode.name());
      }

      @Override
      public void onBannerExpanded(MoPubView moPubView) {
        // Expand and click share the flag, so whichever comes first reports the click and the
        // other is ignored.
        if (!clickReported) {
          clickReported = true;
          notifyListenerThatAdWasClicked();
        }
      }

      @Override
      public void onBannerCollapsed(MoPubView moPubView) {
        // A dismiss is only reported after a click has been reported.
        if (clickReported) {
          fallbackNotifyListenerThatAdWasDismissed();
        }
      }

      @Override
      public void onBannerClicked(MoPubView moPubView) {
        if (!clickReported) {
          clickReported = true;
          notifyListenerThatAdWasClicked();
        }
      }
    };
  }
}
