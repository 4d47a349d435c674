/*
 * Wraps the Vungle SDK as a fullscreen ad whose adId is "appId:placementId", optionally preceded
 * by the rewarded-video prefix. Two static fields are shared across instances: inUse lets one
 * instance load at a time, and initializedId pins the SDK to the first adId whose init succeeded.
 * load either initializes the SDK and loads from the init callback, or applies consent and loads
 * at once. loadVungleAd reports success immediately when an ad is already playable, otherwise it
 * requests one with a callback filtered to this placement. show plays the ad with a callback that
 * forwards start, click, reward and playback errors.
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
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.Collection;
import java.util.Collections;

public class VungleFullscreen extends FullscreenAd {

    /**
     * Process-wide claim; thisInstanceInUse marks the holder so that only that instance clears it
     * on unload.
     */
    private static boolean inUse = false;
    /**
     * Set only in the init success callback, so a failed init leaves it null and the next load
     * tries init again; it is never reset.
     */
    private static String initializedId = null;

    private String placementId;
    private boolean notifiedAdLoaded;
    private boolean isRewarded;
    private boolean thisInstanceInUse;

    @Override
    public boolean load(Activity activity, String adId, BannerSize bannerSize, TargetingInformation targetingInformation) {
        super.load(activity, adId, bannerSize, targetingInformation);

        // The prefix is stripped before splitting and before comparing with initializedId, so the
        // rewarded and plain forms of "app1:plc1" count as the same adId.
        isRewarded = adId.startsWith(REWARDED_VIDEO_TAG);
        final String adIdWithoutPrefix = removeRewardedVideoPrefix(adId);
        final String[] adIdParts = adIdWithoutPrefix.split(":");

        boolean success = false;
        if (adIdParts.length < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for Vungle config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have two required parts");
        } else if (inUse) {
            notifyListenerThatAdFailedToLoad("Vungle fullscreen is already used on different placement.");
        } else if (initializedId != null && !adIdWithoutPrefix.equals(initializedId)) {
            notifyListenerThatAdFailedToLoad("Vungle fullscreen is already initialized with different adId.");
        } else {
            inUse = true;
            thisInstanceInUse = true;
            success = true;

            if (initializedId == null) {
                final String finalAdId = adIdWithoutPrefix;
                // The SDK is initialized with this single placement only.
                Collection<String> placement_collection = Collections.singletonList(adIdParts[1]);
                Vungle.init(placement_collection, adIdParts[0], activity.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        initializedId = finalAdId;

                        // Consent is pushed only when required; any value other than OBTAINED or
                        // WITHHELD leaves the SDK status untouched. It runs after init succeeds,
                        // and the else branch repeats it for an SDK that is already initialized.
                        if (ConsentHelper.isConsentRequired()) {
                            if (ConsentHelper.getConsentForNetwork(AdNetwork.VUNGLE) == AATKitConfiguration.Consent.OBTAINED) {
                                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN);
                            } else if (ConsentHelper.getConsentForNetwork(AdNetwork.VUNGLE) == AATKitConfiguration.Consent.WITHHELD) {
                                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT);
                            }
                        }
                        loadVungleAd(adIdParts[1]);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // The inUse claim made above stays set after an init error and is released
                        // only by unloadInternal.
                        notifyListenerThatAdFailedToLoad("Failed to initialize: " + throwable.getMessage());
                    }
                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                        // Not used.
                    }
                });
            } else {

                if (ConsentHelper.isConsentRequired()) {
                    if (ConsentHelper.getConsentForNetwork(AdNetwork.VUNGLE) == AATKitConfiguration.Consent.OBTAINED) {
                        Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN);
                    } else if (ConsentHelper.getConsentForNetwork(AdNetwork.VUNGLE) == AATKitConfiguration.Consent.WITHHELD) {
                        Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT);
                    }
                }
                loadVungleAd(adIdParts[1]);
            }
        }
        return success;
    }

    private void loadVungleAd(String placementId) {
        this.placementId = placementId;
        // An ad that is already cached is reported loaded at once, with no load request.
        if (Vungle.canPlayAd(placementId)) {
            notifiedAdLoaded = true;
            notifyListenerThatAdWasLoaded();
        } else {
            Vungle.loadAd(placementId, createLoadCallback());
        }
    }

    private LoadAdCallback createLoadCallback() {
        return new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementRefId) {
                // The flag stops a second loaded notification and stops errors after a successful
                // load; callbacks for other placements are ignored.
                if (!notifiedAdLoaded && placementRefId.equals(placementId)) {
                    notifiedAdLoaded = true;
                    notifyListenerThatAdWasLoaded();
                }
            }
            @Override
            public void onError(String placementReferenceId, Throwable throwable) {
                if (!notifiedAdLoaded && placementReferenceId.equals(placementId)) {
                    notifyListenerThatAdFailedToLoad(throwable.getMessage());
                }
            }
        };
    }

    private PlayAdCallback createPlaybackListener() {
        return new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                // The parameter shadows the field, so the qualified name is needed to filter by
                // this instance's placement.
                if (placementId.equals(VungleFullscreen.this.placementId)) {
                    notifyListenerThatAdIsShown();
                }
            }
            @Override
            public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                if (placementId.equals(VungleFullscreen.this.placementId)) {
                    // Click and reward are reported only when playback ends; the reward needs both
                    // a successful view and the rewarded prefix on the adId.
                    if (wasCallToActionClicked) {
                        notifyListenerThatAdWasClicked();
                    }
                    if (wasSuccessfulView && isRewarded) {
                        notifyListenerThatUserEarnedIncentive();
                    }
                }
            }
            @Override
            public void onError(String placementId, Throwable throwable) {
                if (placementId.equals(VungleFullscreen.this.placementId)) {
                    // Playback errors are reported through the load-failure notification, with a
                    // "Failed to play" message.
                    notifyListenerThatAdFailedToLoad("Failed to play: " + throwable.getMessage());
                }
            }
        };
    }

    @Override
    public boolean show() {
        boolean success = false;

        // Returns false when the SDK has nothing playable for the placement; nothing is reported
        // to the listener in that case.
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, new AdConfig(), createPlaybackListener());
            success = true;
        }
        return success;
    }

    @Override
    protected void unloadInternal() {
        // Only the instance holding the claim releases it; initializedId is kept, so later loads
        // must still use the same adId.
        if (thisInstanceInUse) {
            inUse = false;
            thisInstanceInUse = false;
        }
    }
}
