/*
 * Adapts the RevMob SDK's custom native ad to the kit's NativeAd. Loading checks consent and
 * parses the network key, then initializes the SDK and asks it to cache a native ad for the
 * placement. When the ad arrives, the cache listener copies its text, image URLs and star rating
 * into assets before reporting success. Once the ad is attached to a layout, a click on the root
 * view and an impression from the view tracker are each reported to both the kit listener and the
 * RevMob ad object. The tracker and ad object are shared state, created while loading and cleared
 * in unloadInternal.
 */
package com.taltator.addapptr.ad.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.internal.ad.NativeAd;
import com.taltator.addapptr.module.ConsentHelper;
import com.taltator.addapptr.internal.module.Logger;
import com.taltator.addapptr.module.NativeAdViewImpressionTracker;
import com.taltator.addapptr.internal.module.TargetingInformation;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.nativeAd.RMNativeAdObject;

public class RevMobNativeAd extends NativeAd implements NativeAdViewImpressionTracker.NativeAdViewImpressionListener {

    /**
     * Set only when the cache callback receives a non-null ad. The click handler and
     * onImpressionDetected use it without a null check.
     */
    private RMNativeAdObject nativeObject;
    private String placementId;

    private NativeAdViewImpressionTracker impressionTracker;

    @Override
    public boolean load(Activity activity, String adKey, BannerSize requestedSize, TargetingInformation targetingInformation) {
        super.load(activity, adKey, requestedSize, targetingInformation);

        // Only a WITHHELD consent under a consent requirement stops loading here. UNKNOWN or
        // OBTAINED consent proceeds.
        if (ConsentHelper.isConsentRequired() && ConsentHelper.getConsentForNetwork(AdNetwork.REVMOB) == AATKitConfiguration.Consent.WITHHELD) {
            notifyListenerThatAdFailedToLoad("GDPR consent witheld. RevMob ads will not load.");
            return false;
        }

        // The expected key form is format:appId:placement. For example, "Native:abc:p1" splits
        // into three parts, giving app id "abc" and placement "p1". Parts past the third are
        // ignored. Because split drops trailing empty strings, "Native:abc:" yields only two parts
        // and fails here.
        String[] adIdParts = adKey.split(":");
        if (adIdParts.length < 3) {
            if (Logger.isLoggable(5)) {
                Logger.w(this, "not enough arguments for RevMob config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have enough arguments.");
            return false;
        }
        if (!adIdParts[0].equals("Native")) {
            if (Logger.isLoggable(5)) {
                Logger.w(this,
                        "Wrong ad format provided for RevMob native ad. Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("Wrong ad format provided for RevMob native ad.");
            return false;
        }

        // Init must come before caching, since the placement is requested from the same SDK right
        // afterwards.
        Rm.init(activity, adIdParts[1]);
        placementId = adIdParts[2];
        // The tracker exists only after the key checks pass, so attachToLayout depends on load
        // having reached this line.
        impressionTracker = new NativeAdViewImpressionTracker(0, 0, this);
        Rm.cacheNativeCustom(placementId, createLoadListener());
        // True means only that the request was started; success or failure arrives later through
        // the cache listener.
        return true;
    }

    private RmListener.Cache createLoadListener() {
        return new RmListener.Cache() {
            @Override
            public void onRmAdNotReceived(String s) {
                notifyListenerThatAdFailedToLoad(s);
            }

            @Override
            public void onRmAdReceived() {
                // Asks the SDK again whether the placement is really filled, so a received
                // callback without an ad still counts as a failure.
                if (!Rm.isNativeCustomLoaded(placementId)) {
                    notifyListenerThatAdFailedToLoad("Error in RevMob SDK.");
                    return;
                }
                nativeObject = (RMNativeAdObject) Rm.getNativeCustom(getActivity(), placementId);

                if (nativeObject != null) {

                    setAsset("headline", nativeObject.getTitle());
                    setAsset("description", nativeObject.getDescription());
                    setAsset("icon", nativeObject.getIconImageUrl());
                    setAsset("main", nativeObject.getMainImageUrl());
                    setAsset("cta", nativeObject.getCallToAction());

                    // A rating is set only for a positive star count, paired with 5 as the second
                    // argument. Zero or negative stars leave the ad without a rating.
                    if (nativeObject.getRatingStars() > 0) {
                        setRating(new NativeAdRating(nativeObject.getRatingStars(), 5));
                    }

                } else {
                    notifyListenerThatAdFailedToLoad("Null native ad returned from RevMob SDK.");
                    return;
                }

                // Reached only after every asset is set, so listeners see a complete ad.
                notifyListenerThatAdWasLoaded();
            }
        };
    }

    @Override
    public void attachToLayout(ViewGroup root) {
        super.attachToLayout(root);
        // A null root is still passed to the superclass but gets no click handler or impression
        // tracking.
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyListenerThatAdWasClicked();
                    nativeObject.reportClick(getActivity());
                }
            });
            impressionTracker.attachToView(root);
        }
    }

    /**
     * Never reports expiry, and isReady always returns true, so readiness rests wholly on the load
     * callbacks.
     */
    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public View getBrandingLogo() {
        return null;
    }

    /**
     * Called by the tracker once the attached root counts as seen. The kit listener hears of it
     * before RevMob receives its impression report.
     */
    @Override
    public void onImpressionDetected() {
        notifyListenerThatAdIsShown();
        nativeObject.reportImpression(getActivity());
    }

    @Override
    public void resume(Activity activity) {
        // The tracker resumes after the superclass, mirroring pause, which stops it before the
        // superclass. The null check covers calls made before load or after unload.
        super.resume(activity);
        if (impressionTracker != null) {
            impressionTracker.resume();
        }
    }

    @Override
    public void pause() {
        if (impressionTracker != null) {
            impressionTracker.pause();
        }
        super.pause();
    }

    @Override
    public void unloadInternal() {
        super.unloadInternal();
        if (impressionTracker != null) {
            impressionTracker.destroy();
            // Nulling the tracker makes later pause and resume calls skip it.
            impressionTracker = null;
        }
        nativeObject = null;
    }
}
