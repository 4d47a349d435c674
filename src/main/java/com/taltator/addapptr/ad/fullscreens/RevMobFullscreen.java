/*
 * Wraps the RevMob SDK as a fullscreen ad that can be either an interstitial or a rewarded video.
 * load refuses to start when RevMob consent is withheld, then parses an adId of the form
 * "format:appId:placementId". It also fails when the adId is too short, the placement is already
 * taken or the format is unknown; otherwise it initializes the SDK and caches the ad with a
 * listener that reports the load result. show checks the loaded state again and plays the ad with
 * a listener that forwards clicks, the reward and show failures. A static set shared by all
 * instances lets only one instance claim each placementId, and unloadInternal gives the claim
 * back.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;
import android.util.Log;

import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.internal.ad.FullscreenAd;
import com.taltator.addapptr.module.ConsentHelper;
import com.taltator.addapptr.internal.module.Logger;
import com.taltator.addapptr.internal.module.TargetingInformation;

import java.util.HashSet;
import java.util.Set;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;

public class RevMobFullscreen extends FullscreenAd {

    private enum AdType {
        UNKNOWN, FULLSCREEN, REWARDED_VIDEO
    }

    /**
     * Shared by every instance: an id is added only once a load passes all checks and removed in
     * unloadInternal, so a second load of the same placementId fails until the first instance
     * unloads.
     */
    private static Set<String> placementIdsInUse = new HashSet<>();

    private String placementId;
    private AdType adType;

    @Override
    public boolean load(Activity activity, String adId, BannerSize bannerSize, TargetingInformation targetingInformation) {
        super.load(activity, adId, bannerSize, targetingInformation);

        // Runs before the adId is parsed and only when consent is required, so withheld consent
        // fails the load even for a malformed adId.
        if (ConsentHelper.isConsentRequired() && ConsentHelper.getConsentForNetwork(AdNetwork.REVMOB) == AATKitConfiguration.Consent.WITHHELD) {
            notifyListenerThatAdFailedToLoad("GDPR consent witheld. RevMob ads will not load.");
            return false;
        }

        // For example "RewardedVideo:app1:plc9" gives ["RewardedVideo", "app1", "plc9"], and parts
        // after the third are ignored; split drops trailing empty strings, so "Fullscreen:app1:"
        // has only two parts and fails below.
        final String[] adIdParts = adId.split(":");

        if (adIdParts.length < 3) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for RevMob config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
            return false;
        } else if (placementIdsInUse.contains(adIdParts[2])) {
            notifyListenerThatAdFailedToLoad("The following RevMob placementId: " + adIdParts[2] + "is already used on different placement.");
            return false;
        } else {
            // The match is case-sensitive, so "fullscreen" falls to UNKNOWN and fails the load.
            switch (adIdParts[0]) {
                case "Fullscreen":
                    adType = AdType.FULLSCREEN;
                    break;
                case "RewardedVideo":
                    adType = AdType.REWARDED_VIDEO;
                    break;
                default:
                    adType = AdType.UNKNOWN;
            }
        }

        if (adType == AdType.UNKNOWN) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "Wrong ad format provided for RevMob fullscreen. Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("Wrong ad format provided for RevMob fullscreen.");
            return false;
        }

        // The placement is claimed only here, after every check has passed, so a failed load
        // leaves the shared set unchanged.
        Rm.init(activity, adIdParts[1]);
        placementId = adIdParts[2];
        placementIdsInUse.add(placementId);
        if (adType == AdType.FULLSCREEN) {
            Rm.cacheInterstitial(placementId, createLoadListener());
        } else if (adType == AdType.REWARDED_VIDEO) {
            Rm.cacheRewardedVideo(placementId, createLoadListener());
        }
        return true;
    }

    private RmListener.Cache createLoadListener() {
        return new RmListener.Cache() {
            @Override
            public void onRmAdReceived() {
                // The SDK's received callback is not taken at its word: the loaded state is
                // checked again, and a negative answer is reported as a load failure.
                if (adType == AdType.FULLSCREEN) {
                    if (Rm.isInterstitialLoaded(placementId)) {
                        notifyListenerThatAdWasLoaded();
                    } else {
                        notifyListenerThatAdFailedToLoad("Error in RevMob SDK.");
                    }
                } else if (adType == AdType.REWARDED_VIDEO) {
                    if (Rm.isRewardedVideoLoaded(placementId)) {
                        notifyListenerThatAdWasLoaded();
                    } else {
                        notifyListenerThatAdFailedToLoad("Error in RevMob SDK.");
                    }
                }
            }
            @Override
            public void onRmAdNotReceived(String reason) {
                notifyListenerThatAdFailedToLoad(reason);
            }
        };
    }

    @Override
    public boolean show() {
        // A show without a completed load returns false: adType is null then and reaches the final
        // else.
        boolean success = true;

        if (adType == AdType.FULLSCREEN) {
            if (Rm.isInterstitialLoaded(placementId)) {
                Rm.showInterstitial(getActivity(), placementId, createFullscreenListener());
                // The shown notification is sent right after the show call, because
                // onRmAdDisplayed below does nothing.
                notifyListenerThatAdIsShown();
            } else {
                success = false;
            }
        } else if (adType == AdType.REWARDED_VIDEO) {
            if (Rm.isRewardedVideoLoaded(placementId)) {
                Rm.showRewardedVideo(getActivity(), placementId, createFullscreenListener());
                notifyListenerThatAdIsShown();
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }

    private RmListener.ShowRewardedVideo createFullscreenListener() {
        // One listener type serves both formats, so the completion callback checks adType before
        // granting the incentive.
        return new RmListener.ShowRewardedVideo() {
            @Override
            public void onRmAdDisplayed() {
            }
            @Override
            public void onRmRewardedVideoCompleted() {
                if (adType ==  AdType.REWARDED_VIDEO) {
                    notifyListenerThatUserEarnedIncentive();
                }
            }
            @Override
            public void onRmAdFailed(String message) {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(RevMobFullscreen.this, "Failed to show RevMob fullscreen: " + message);
                }
                // A failure to show is logged and then reported through the dismissal fallback
                // rather than a separate error.
                fallbackNotifyListenerThatAdWasDismissed();
            }
            @Override
            public void onRmAdDismissed() {
            }
            @Override
            public void onRmAdClicked() {
                notifyListenerThatAdWasClicked();
            }
        };
    }

    @Override
    public void unloadInternal() {
        // The null guard makes repeated unloads harmless and ensures only an id this instance
        // claimed is removed.
        if (placementId != null) {
            placementIdsInUse.remove(placementId);
            placementId = null;
        }
    }
}
