/*
 * Loads a fullscreen ad in two stages: it first gets a header-bidding price from the PriceCheck
 * library for an AppNexus placement, then loads a MoPub interstitial that carries the top bid.
 * load() splits adId into a placement id, a format tag and a MoPub ad unit, and builds a
 * one-element PriceCheck ad unit list. It applies location and keyword targeting, initializes
 * PriceCheck, and asks it to attach the top bid. The attach-complete listener starts the actual
 * MoPub load. MoPub callbacks are forwarded to the base class notifications, and an expiry failure
 * sets a flag that show() checks; unloadInternal() destroys the interstitial.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.appnexus.pricecheck.adserver.mopub.PriceCheckForMoPubInterstitial;
import com.appnexus.pricecheck.core.AdUnit;
import com.appnexus.pricecheck.core.DemandSource;
import com.appnexus.pricecheck.core.InterstitialAdUnit;
import com.appnexus.pricecheck.core.PriceCheck;
import com.appnexus.pricecheck.core.PriceCheckException;
import com.appnexus.pricecheck.core.PriceCheckGlobalConfig;
import com.appnexus.pricecheck.core.TargetingParams;
import com.appnexus.pricecheck.demand.appnexus.AppNexusDemandSource;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.internal.ad.FullscreenAd;
import com.taltator.addapptr.ad.networkhelpers.MoPubHelper;
import com.taltator.addapptr.internal.module.LocationUtils;
import com.taltator.addapptr.internal.module.Logger;
import com.taltator.addapptr.internal.module.TargetingInformation;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fullscreen ad backed by a MoPub interstitial whose request is enriched with a PriceCheck bid
 * before it loads.
 */
public class AppNexusHBMoPubFullscreen extends FullscreenAd {

    /**
     * Created anew on each load() and cleared by unloadInternal(); the attach listener compares
     * against it to ignore stale callbacks.
     */
    private MoPubInterstitial interstitial;
    /**
     * Set by the failure callback when MoPub reports EXPIRED; show() refuses while it is true.
     */
    private boolean expired;

    @Override
    public boolean load(Activity parentActivity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(parentActivity, adId, size, targetingInformation);
        /* adId structure: placementId:Fullscreen:mopubAdUnitString */
        String[] adIdParts = adId.split(":");
        // An id with fewer than three colon-separated parts fails at once. Only parts 0 to 2 are
        // read, so a MoPub ad unit that itself contains a colon would be cut at its first colon.
        if (adIdParts.length < 3) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for AppNexusHB MoPub config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
            return false;
        } else {
            String adFormat = adIdParts[1];
            // The comparison ignores case, so "12345:fullscreen:abc" passes as well as
            // "12345:Fullscreen:abc".
            if (!adFormat.equalsIgnoreCase("Fullscreen")) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, "Wrong ad format provided for AppNexusHB MoPub fullscreen. Check your network key configuration.");
                }
                notifyListenerThatAdFailedToLoad("Wrong ad format provided for AppNexusHB MoPub fullscreen.");
                return false;
            }
            int placementId;
            try {
                // For "12345:Fullscreen:abc" this gives placement 12345; a non-numeric first part
                // fails the load rather than throwing.
                placementId = Integer.parseInt(adIdParts[0]);
            } catch (NumberFormatException e) {
                if (Logger.isLoggable(Log.WARN)) {
                    Logger.w(this, "cannot parse integers for AppNexusHB config");
                }
                notifyListenerThatAdFailedToLoad("cannot parse placementId.");
                return false;
            }
            String adUnit = adIdParts[2];
            MoPubHelper.initialize(parentActivity, adUnit);

            ArrayList<AdUnit> adUnits = new ArrayList<AdUnit>();
            DemandSource demandSource = new AppNexusDemandSource(placementId);
            // The same MoPub ad unit string names both the PriceCheck ad unit and the MoPub
            // interstitial, which is how the bid is matched to this request later.
            InterstitialAdUnit adUnit1 = new InterstitialAdUnit(adUnit);
            adUnit1.addDemandSource(demandSource);
            adUnits.add(adUnit1);

            // Set location to target ads
            Location location = LocationUtils.getLocation();
            if (location != null) {
                TargetingParams.setLocation(location);
            }
            interstitial = new MoPubInterstitial(parentActivity, adUnit);
            interstitial.setInterstitialAdListener(createListener());

            // Set custom keywords targeting
            if (targetingInformation.hasKeywordTargeting()) {
                List<String> keywordsList = new ArrayList<String>();
                // Flattens every key and value pair into "key:value" entries. For example, {sport:
                // [soccer, tennis]} becomes "sport:soccer,sport:tennis".
                for (Map.Entry<String, List<String>> entry : targetingInformation.getKeywordTargetingMap().entrySet()) {
                    for (String value : entry.getValue()) {
                        keywordsList.add(entry.getKey() + ":" + value);
                    }
                }
                String keywordsString = TextUtils.join(",", keywordsList);
                interstitial.setKeywords(keywordsString);
            }

            PriceCheckGlobalConfig.shouldLoadOverSecureConnection(true);
            try {
                // PriceCheck must be initialized with the ad unit list before a bid can be
                // attached; if it throws, the load fails without ever requesting a MoPub ad.
                PriceCheck.init(parentActivity.getApplicationContext(), adUnits);
            } catch (PriceCheckException e) {
                notifyListenerThatAdFailedToLoad("Exception when initializing price check: " + e.getMessage());
                return false;
            }
            // Loading continues asynchronously: the listener fires once the bid is attached or the
            // 500 limit passes, and only then is the MoPub request sent.
            PriceCheckForMoPubInterstitial.attachTopBidWhenReady(interstitial, adUnit, createAttachCompleteListener(), 500);

            // True only means the request chain was started; the outcome reaches the base class
            // through the MoPub listener.
            return true;
        }
    }

    private MoPubInterstitial.InterstitialAdListener createListener() {
        return new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // Records expiry before reporting the failure, so a later show() call returns
                // false instead of trying to display the ad.
                if(errorCode == MoPubErrorCode.EXPIRED) {
                    expired = true;
                }
                notifyListenerThatAdFailedToLoad(errorCode.name());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                notifyListenerThatAdIsShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                notifyListenerThatAdWasClicked();
            }

            // Dismissal is not forwarded to the base class.
            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            }
        };
    }


    /**
     * A listener that loads the MoPub interstitial once the PriceCheck bid has been attached, then detaches the used bid
     */
    private PriceCheckForMoPubInterstitial.OnAttachCompleteListener createAttachCompleteListener() {
        return new PriceCheckForMoPubInterstitial.OnAttachCompleteListener() {
            @Override
            public void onAttachComplete(MoPubInterstitial interstitial) {
                // Compares by reference, so a callback for an interstitial that was unloaded or
                // replaced by a newer load() is ignored.
                if (AppNexusHBMoPubFullscreen.this.interstitial == interstitial) {
                    // The load is issued before the bid is detached, so this request still carries
                    // the attached bid.
                    AppNexusHBMoPubFullscreen.this.interstitial.load();
                    PriceCheckForMoPubInterstitial.detachUsedBid(AppNexusHBMoPubFullscreen.this.interstitial);
                }
            }
        };
    }

    @Override
    public boolean show() {
        // An expired ad is never shown, even if the MoPub object would report itself ready.
        if(expired) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "AppNexusHBMoPub fullscreen failed to load, the ad has expired.");
            }
            return false;
        }
        // Succeeds only when MoPub is ready and its show() also succeeds; the shown notification
        // comes from onInterstitialShown, not from here.
        if (interstitial.isReady()) {
            if (interstitial.show()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void unloadInternal() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }
}
