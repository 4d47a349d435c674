/*
 * Loads and shows an interstitial through the Inneractive SDK. load() fails at once when consent
 * is required and withheld for this network. Otherwise it initializes the shared ad manager and
 * creates the interstitial view with adId. It then applies keywords, the listener and a video
 * config before starting the request. The listener forwards load, failure and click events. show()
 * itself reports the ad as shown, and unloadInternal() destroys the view and the ad manager.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;

import com.inneractive.api.ads.sdk.InneractiveActivityOrientationMode;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.inneractive.api.ads.sdk.InneractiveFullscreenVideoConfig;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;
import com.inneractive.api.ads.sdk.InneractiveMediationName;
import com.inneractive.api.ads.sdk.InterstitialVideoSkipMode;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.internal.ad.FullscreenAd;
import com.taltator.addapptr.ad.networkhelpers.InneractiveHelper;
import com.taltator.addapptr.module.ConsentHelper;
import com.taltator.addapptr.internal.module.TargetingInformation;

public class InneractiveFullscreen extends FullscreenAd {

    /**
     * Set by load() and cleared by unloadInternal(); show() reads it.
     */
    private InneractiveInterstitialView interstitial;

    @Override
    public boolean load(Activity parentActivity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(parentActivity, adId, size, targetingInformation);

        // Both conditions must hold to block loading. When consent is not required, the ad loads
        // whatever is stored for this network.
        if (ConsentHelper.isConsentRequired()
                && ConsentHelper.getConsentForNetwork(AdNetwork.INNERACTIVE) == AATKitConfiguration.Consent.WITHHELD) {
            notifyListenerThatAdFailedToLoad("GDPR consent witheld. Inneractive ads will not load.");
            return false;
        }

        // The ad manager is set up before the view is created; unloadInternal() tears it down
        // again.
        InneractiveHelper.initializeInneractiveAdManager(parentActivity);

        interstitial = new InneractiveInterstitialView(parentActivity, adId);
        interstitial.setMediationName(InneractiveMediationName.OTHER);

        if (targetingInformation.hasKeywordTargeting()) {
            // Keyword values are joined with commas into one string for the SDK.
            interstitial.setKeywords(targetingInformation.getValuesAsString(","));
        }

        // The listener is attached before loadAd(), so no load result callback can be missed.
        interstitial.setInterstitialAdListener(createListener());

        /**
         * Setup the Video config and Options you would like to use
         */
        InneractiveFullscreenVideoConfig videoConfig = new InneractiveFullscreenVideoConfig();
        // Video ads can be skipped from the start, and the activity follows the user's
        // orientation.
        videoConfig.setSkipMode(InterstitialVideoSkipMode.Immediately);
        videoConfig.setActivityOrientationMode(InneractiveActivityOrientationMode.FULL_USER);
        interstitial.setVideoConfig(videoConfig);
        interstitial.loadAd();

        // True means the request started; success or failure arrives later through the listener.
        return true;
    }

    private InneractiveInterstitialView.InneractiveInterstitialAdListener createListener() {
        return new InneractiveInterstitialView.InneractiveInterstitialAdListener() {
            @Override
            public void inneractiveInterstitialLoaded(InneractiveInterstitialView inneractiveInterstitialView) {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void inneractiveInterstitialFailed(InneractiveInterstitialView inneractiveInterstitialView, InneractiveErrorCode inneractiveErrorCode) {
                notifyListenerThatAdFailedToLoad("Error code: " + inneractiveErrorCode.toString());
            }

            // Left empty because show() already reports a successful display, which avoids a
            // double notification.
            @Override
            public void inneractiveInterstitialShown(InneractiveInterstitialView inneractiveInterstitialView) {
            }

            @Override
            public void inneractiveInterstitialClicked(InneractiveInterstitialView inneractiveInterstitialView) {
                notifyListenerThatAdWasClicked();
            }

            @Override
            public void inneractiveInterstitialDismissed(InneractiveInterstitialView inneractiveInterstitialView) {
            }

            @Override
            public void inneractiveInterstitialVideoCompleted(InneractiveInterstitialView inneractiveInterstitialView) {
            }

            @Override
            public void inneractiveAdWillOpenExternalApp(InneractiveAdView inneractiveAdView) {
            }

            @Override
            public void inneractiveInternalBrowserDismissed(InneractiveAdView inneractiveAdView) {
            }
        };
    }

    @Override
    public boolean show() {
        // Reports shown only when the view is ready and showAd() succeeds; otherwise it returns
        // false without notifying.
        if (interstitial.isReady()) {
            if (interstitial.showAd()) {
                notifyListenerThatAdIsShown();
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
            // The ad manager is destroyed only when an interstitial existed, so a second unload
            // call does nothing.
            InneractiveHelper.destroyInneractiveAdManager();
        }
    }

}
