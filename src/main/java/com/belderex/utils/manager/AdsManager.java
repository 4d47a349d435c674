/*
 * Drives AATKit ad placements for the app and receives AATKit's callbacks as its delegate. init
 * configures AATKit and creates banner, fullscreen and native placements when ads are enabled;
 * activityOnResume and activityOnPause bracket each activity to start and stop auto-reload, and
 * the banner view is moved into whichever FrameLayout was last passed to setBannerFrameLayout.
 * Each ad type waits a remote-config number of days after first start before it is requested,
 * unless ads are forced for debugging. A count of loaded native ads, raised in aatkitHaveAd and
 * lowered in getNextNativeAd, keeps up to three native ads loaded or loading.
 */
package com.belderex.utils.manager;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belderex.BaseApplication;
import com.belderex.Config;
import com.belderex.utils.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.PlacementSize;
import com.taltator.addapptr.ad.NativeAdData;
import com.taltator.addapptr.ad.VASTAdData;

import eu.cyreza.cyreza_wm.R;

public class AdsManager implements AATKit.Delegate {
    //region variables
    private static String TAG = "AdsManager";
    /**
     * Target for native ads loaded plus loading; loadNativeAds requests only the shortfall.
     */
    private static int MAX_NATIVE_ADS = 3;
    private static AdsManager manager = null;

    private boolean isInitialized = false;
    private Application application;
    public FrameLayout bannerFrameLayout;

    /**
     * Stay -1 until init creates the placements, and remain -1 if ads were disabled at that time.
     */
    private int bannerPlacementId = -1;
    private int fullscreenPlacementId = -1;
    private int nativePlacementId = -1;

    /**
     * Native ads reported loaded and not yet handed out; reset to 0 on each resume before
     * refilling.
     */
    private int numberOfLoadedNativeAds = 0;
    /**
     * Decides whether setBannerFrameLayout shows or hides the frame; set by the banner delegate
     * callbacks.
     */
    private boolean bannerLoaded = false;
    //endregion
    //region constructor
    public static AdsManager getInstance() {
        if(manager == null)
            manager = new AdsManager();

        return manager;
    }
    //endregion

    //region public
    public void init(Application application) {
        // Stored even on a repeated call; the timestamp checks in activityOnResume and the
        // native-ad methods read it, so init must run before them.
        this.application = application;

        if(isInitialized) {
            Log.e(TAG, TAG + ": already initialized");
        } else {
            if(adsEnabled()) {
                AATKitConfiguration configuration = new AATKitConfiguration(application);
                configuration.setDelegate(this);

                // Consent setup
                configuration.setConsentRequired(true);
                configuration.setSimpleConsent(AATKitConfiguration.Consent.OBTAINED);

                // Shake to debug
                if(Utils.getDebugEnableDebugShake()) {
                    Log.d(TAG, "AATKit Debug Screen enabled");
                    configuration.setUseDebugShake(true);
                } else {
                    Log.d(TAG, "AATKit Debug Screen disabled");
                    configuration.setUseDebugShake(false);
                }

                AATKit.init(configuration);
                AATKit.setNetworkEnabled(AdNetwork.MOPUB, false);
                AATKit.setRuleCachingEnabled(true);

                // Tablets, detected by the isTablet boolean resource, get the 768x90 banner size
                // and other devices 320x53, under the same placement name.
                if(!application.getResources().getBoolean(R.bool.isTablet)) {
                    bannerPlacementId = AATKit.createPlacement("wm-android-banner", PlacementSize.Banner320x53);
                } else {
                    bannerPlacementId = AATKit.createPlacement("wm-android-banner", PlacementSize.Banner768x90);
                }

                fullscreenPlacementId = AATKit.createPlacement("wm-android-fullscreen", PlacementSize.Fullscreen);
                nativePlacementId = AATKit.createPlacement("wm-android-native", PlacementSize.Native);

                // Starts filling native ads right away; loadNativeAds still waits out the
                // days_wo_ads_native period.
                loadNativeAds();
            }

            // Set even when ads were disabled, so a later init never creates placements, even if
            // ads become enabled by then.
            isInitialized = true;
        }
    }

    public boolean adsEnabled() {
        // Forcing ads for debugging overrides everything, including the hide-until time and
        // Config.ADS_ENABLED.
        if (!Utils.getDebugForceAds()) {
            if ("google_play_".equals("google_play_pro_"))
                return false;
            else if ("google_play_".equals("amazon_android_pro_"))
                return false;

            // Example: hide-until 1000 and current timestamp 900 give hideAds true, so adsEnabled
            // returns false until the timestamp passes 1000.
            boolean hideAds = Utils.getHideAdsUntil() > Utils.getUtcTimestamp(BaseApplication.getContext());

            return Config.ADS_ENABLED && !hideAds;
        }

        return true;
    }

    public int getBannerPlacementId() {
        return bannerPlacementId;
    }

    public int getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }

    public void setBannerFrameLayout(FrameLayout bannerFrameLayout) {
        // A null frame is ignored and the previously stored frame stays; the banner delegate
        // callbacks call this again with the stored frame to re-attach the banner once it loads.
        if(adsEnabled() && bannerFrameLayout != null) {
            this.bannerFrameLayout = bannerFrameLayout;
            View bannerView = AATKit.getPlacementView(bannerPlacementId);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            // The frame's height becomes WRAP_CONTENT so it shrinks to the banner; the frame must
            // already have layout params, since getLayoutParams is dereferenced directly.
            bannerFrameLayout.getLayoutParams().height = layoutParams.height;

            // A view can have only one parent and addView throws otherwise, so the banner is
            // detached from any earlier frame first.
            if(bannerView.getParent() != null) {
                ViewGroup parentViewGroup = (ViewGroup) bannerView.getParent();
                parentViewGroup.removeView(bannerView);
            }

            bannerFrameLayout.addView(bannerView, layoutParams);

            if(bannerLoaded)
                bannerFrameLayout.setVisibility(View.VISIBLE);
            else
                bannerFrameLayout.setVisibility(View.GONE);
        }
    }

    public void activityOnResume(Activity activity) {
        if(adsEnabled()) {
            AATKit.onActivityResume(activity);

            // Days are turned into seconds with 24*60*60: with days_wo_ads_banner 2 and first
            // start 1,000,000, banner reload starts once the timestamp passes 1,172,800. The
            // fullscreen check below works the same way with its own key.
            if((SettingsManager.getInstance().getPrefFirstStartTime() + (FirebaseRemoteConfig.getInstance().getLong("days_wo_ads_banner") * 24 * 60 * 60)) < Utils.getUtcTimestamp(application) || Utils.getDebugForceAds())
                AATKit.startPlacementAutoReload(bannerPlacementId);

            if((SettingsManager.getInstance().getPrefFirstStartTime() + (FirebaseRemoteConfig.getInstance().getLong("days_wo_ads_fullscreen") * 24 * 60 * 60)) < Utils.getUtcTimestamp(application) || Utils.getDebugForceAds())
                AATKit.startPlacementAutoReload(fullscreenPlacementId);

            // Errors from the native placement are swallowed so the count reset and refill below
            // still run.
            try {
                AATKit.startPlacementAutoReload(nativePlacementId);
            } catch(Exception e) {}

            // The count restarts at zero on each resume; loadNativeAds then requests
            // MAX_NATIVE_ADS minus those AATKit is still loading.
            numberOfLoadedNativeAds = 0;
            loadNativeAds();
        }
    }

    public void activityOnPause(Activity activity) {
        if(adsEnabled()) {
            AATKit.stopPlacementAutoReload(bannerPlacementId);
            AATKit.stopPlacementAutoReload(fullscreenPlacementId);

            try {
                AATKit.stopPlacementAutoReload(nativePlacementId);
            } catch(Exception e) {}

            // Detaching the banner on pause leaves it free to be added to the next activity's
            // frame.
            removeBannerFromParent();
            AATKit.onActivityPause(activity);
        }
    }

    public void removeBannerFromParent() {
        View bannerView = AATKit.getPlacementView(bannerPlacementId);
        if(bannerView.getParent() != null) {
            ViewGroup parentViewGroup = (ViewGroup) bannerView.getParent();
            parentViewGroup.removeView(bannerView);
        }
    }

    public void showInterstitial() {
        if(adsEnabled()) {
            Log.d(TAG, TAG + ": try to show interstitial");
            AATKit.showPlacement(fullscreenPlacementId);
        }
    }

    //region native ads
    private void loadNativeAds() {
        // Returns early while still within days_wo_ads_native days of first start, unless ads are
        // forced for debugging.
        if((SettingsManager.getInstance().getPrefFirstStartTime() + (FirebaseRemoteConfig.getInstance().getLong("days_wo_ads_native") * 24 * 60 * 60)) > Utils.getUtcTimestamp(application) && !Utils.getDebugForceAds())
            return;

        // Example: 1 loaded and 1 still loading give 2, so one more reload is requested to reach
        // 3.
        int numberOfAds = numberOfLoadedNativeAds + AATKit.currentlyLoadingNativeAdsOnPlacement(nativePlacementId);

        if(numberOfAds < MAX_NATIVE_ADS)
            for(int i = 0; i < (MAX_NATIVE_ADS - numberOfAds); i++)
                AATKit.reloadPlacement(nativePlacementId);
    }

    public NativeAdData getNextNativeAd() {
        if(!adsEnabled() || ((SettingsManager.getInstance().getPrefFirstStartTime() + (FirebaseRemoteConfig.getInstance().getLong("days_wo_ads_native") * 24 * 60 * 60)) > Utils.getUtcTimestamp(application) && !Utils.getDebugForceAds()))
            return null;

        NativeAdData nativeAd = AATKit.getNativeAd(nativePlacementId);
        // An ad space is reported on every call, whether or not an ad was available.
        AATKit.reportAdSpaceForNativePlacement(nativePlacementId);
        // Only a returned ad lowers the count; loadNativeAds then tops the supply back up.
        if(nativeAd != null)
            numberOfLoadedNativeAds -= 1;
        loadNativeAds();
        return nativeAd;
    }

    public boolean nativeAdIsReady(NativeAdData adData) {
        return adData!=null && AATKit.isNativeAdReady(adData);
    }

    public void attachNativeAdToLayout(NativeAdData adData, ViewGroup holder) {
        AATKit.attachNativeAdToLayout(adData, holder);
    }
    //endregion
    //endregion

    //region aatkit delegate
    @Override
    public void aatkitHaveAd(int placementId) {
        // For the banner, the view is detached, marked loaded and re-added through
        // setBannerFrameLayout so the frame becomes visible; that call does nothing while no frame
        // has been set. Exceptions are swallowed.
        try {
            if(placementId == bannerPlacementId) {
                removeBannerFromParent();
                bannerLoaded = true;
                setBannerFrameLayout(bannerFrameLayout);
            } else if(placementId == nativePlacementId) {
                // Counted here and spent in getNextNativeAd, keeping the loadNativeAds arithmetic
                // in step.
                numberOfLoadedNativeAds += 1;
            }
        } catch (Exception e) {}
    }

    @Override
    public void aatkitHaveVASTAd(int placementId, VASTAdData vastAdData) {}

    @Override
    public void aatkitNoAd(int placementId) {
        try {
            // Hiding the frame and clearing bannerLoaded keeps it hidden when setBannerFrameLayout
            // runs again; with no frame set, bannerLoaded is left unchanged.
            if(bannerFrameLayout != null && placementId == bannerPlacementId) {
                bannerFrameLayout.setVisibility(View.GONE);
                bannerLoaded = false;
            }
        } catch (Exception e) {}
    }

    @Override
    public void aatkitPauseForAd(int placementId) {
        Log.d(TAG, TAG + ": aatkitPauseForAd");
    }

    @Override
    public void aatkitResumeAfterAd(int placementId) {
        Log.d(TAG, TAG + ": aatkitResumeAfterAd");
    }

    @Override
    public void aatkitShowingEmpty(int placementId) {
        try {
            if(bannerFrameLayout != null) {
                Log.d(TAG, TAG + ": aatkitShowingEmpty");

                // Handled like aatkitNoAd, but only once a frame has been set.
                if(placementId == bannerPlacementId) {
                    bannerFrameLayout.setVisibility(View.GONE);
                    bannerLoaded = false;
                }
            }
        } catch (Exception e) { }
    }

    @Override
    public void aatkitUserEarnedIncentive(int placementId) {
        Log.d(TAG, TAG + ": aatkitUserEarnedIncentive");

    }

    @Override
    public void aatkitObtainedAdRules(boolean b) {
        Log.d(TAG, TAG + ": aatkitObtainedAdRules");
    }

    @Override
    public void aatkitUnknownBundleId() {
        Log.d(TAG, TAG + ": aatkitUnknownBundleId");

    }

    @Override
    public void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout) {
        try {
            // Treated like aatkitHaveAd for the banner placement; other placements are ignored
            // here.
            if(placementId == bannerPlacementId) {
                removeBannerFromParent();
                bannerLoaded = true;
                setBannerFrameLayout(bannerFrameLayout);
            }
        } catch (Exception e) {}
    }
    //endregion
}
