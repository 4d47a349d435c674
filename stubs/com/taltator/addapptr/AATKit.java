// Stand-in for the AATKit (AddApptr) ad mediation SDK's entry point: no ad network is contacted, every
// placement reports "no fill" to the delegate.
package com.taltator.addapptr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.addapptr.ad.NativeAdData;
import com.taltator.addapptr.ad.VASTAdData;
import com.taltator.addapptr.internal.ad.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AATKit {

    public interface Delegate {
        void aatkitHaveAd(int placementId);

        void aatkitNoAd(int placementId);

        void aatkitPauseForAd(int placementId);

        void aatkitResumeAfterAd(int placementId);

        void aatkitShowingEmpty(int placementId);

        /** Hands on to the older form of the callback, for delegates that only have that. */
        default void aatkitUserEarnedIncentive(int placementId, AATKitReward reward) {
            aatkitUserEarnedIncentive(placementId);
        }

        /** The older form of the reward callback, without the reward. */
        default void aatkitUserEarnedIncentive(int placementId) {
        }

        void aatkitObtainedAdRules(boolean rulesPresent);

        void aatkitUnknownBundleId();

        void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerView);

        void aatkitHaveVASTAd(int placementId, VASTAdData data);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<String> placements = new ArrayList<>();
    private static final Map<Integer, Integer> loading = new java.util.HashMap<>();
    private static Delegate delegate;
    public static final java.util.Set<AdNetwork> disabledNetworks = java.util.EnumSet.noneOf(AdNetwork.class);

    private AATKit() {
    }

    /**
     * A fixed text, not a version number as the SDK returns.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public static void init(AATKitConfiguration configuration) {
        delegate = configuration.getDelegate();
        com.taltator.addapptr.internal.ConsentHelper.init(configuration.isConsentRequired(), configuration.getConsent());
        com.taltator.addapptr.internal.module.SharedPreferencesHelper.init(configuration.getApplication());
    }

    public static void reconfigure(AATKitRuntimeConfiguration configuration) {
        com.taltator.addapptr.internal.ConsentHelper.INSTANCE.init(
                com.taltator.addapptr.internal.ConsentHelper.INSTANCE.isConsentRequired(), configuration.getConsent());
    }

    public static void setNetworkEnabled(AdNetwork network, boolean enabled) {
        if (enabled) disabledNetworks.remove(network);
        else disabledNetworks.add(network);
    }

    public static void setTargetingInfo(Map<String, List<String>> info) {
        com.taltator.addapptr.internal.module.GlobalTargetingInformation.setKeywordTargetingMap(info);
    }

    /**
     * Both activity hooks do nothing here, while the SDK uses them to start and stop its reloads
     * with the activity.
     */
    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    /** The placements the app asks for and their loads are logged (tag "AATKit"), as the SDK's own log would show them. */
    public static int createPlacement(String name, PlacementSize size) {
        Log.d("AATKit", name + " created (" + size + ")");
        placements.add(name);
        return placements.size() - 1;
    }

    public static int createNativeAdPlacement(String name, boolean supportsMainImage) {
        return createPlacement(name, PlacementSize.Native);
    }

    public static int createRewardedVideoPlacement(String name) {
        return createPlacement(name, PlacementSize.RewardedVideo);
    }

    /**
     * The banner configuration is ignored.
     */
    public static BannerPlacement createBannerPlacement(String name, BannerConfiguration configuration) {
        return new BannerPlacement(name);
    }

    /** Every load ends in "no fill", reported on the main thread like the SDK's callbacks. */
    public static boolean reloadPlacement(int placementId) {
        if (placementId < 0 || placementId >= placements.size()) return false;
        Log.d("AATKit", placements.get(placementId) + " loading");
        loading.merge(placementId, 1, Integer::sum);
        handler.post(() -> {
            loading.merge(placementId, -1, Integer::sum);
            if (delegate != null) delegate.aatkitNoAd(placementId);
        });
        return true;
    }

    /** How many loads of the placement have not answered yet. */
    public static int currentlyLoadingNativeAdsOnPlacement(int placementId) {
        Integer count = loading.get(placementId);
        return count == null ? 0 : count;
    }

    /** Rule caching only matters for the rules a server sends; there is none. */
    public static void setRuleCachingEnabled(boolean enabled) {
    }

    /**
     * Loads once only, with no timer, while the SDK keeps reloading the placement until auto
     * reload is stopped.
     */
    public static void startPlacementAutoReload(int placementId) {
        reloadPlacement(placementId);
    }

    public static void stopPlacementAutoReload(int placementId) {
    }

    public static boolean hasAdForPlacement(int placementId) {
        return false;
    }

    public static boolean showPlacement(int placementId) {
        return false;
    }

    public static View getPlacementView(int placementId) {
        return null;
    }

    public static NativeAdData getNativeAd(int placementId) {
        return null;
    }

    public static void reportAdSpaceForPlacement(int placementId) {
    }

    public static void reportAdSpaceForNativePlacement(int placementId) {
        reportAdSpaceForPlacement(placementId);
    }

    public static void attachNativeAdToLayout(NativeAdData ad, ViewGroup layout) {
        attachNativeAdToLayout(ad, layout, null, null, null);
    }

    /**
     * Nothing is registered here, so no impressions or clicks are tracked for the attached views
     * as the SDK would do.
     */
    public static void attachNativeAdToLayout(NativeAdData ad, ViewGroup layout, View iconView,
            View ctaView, View mainImageView) {
    }

    public static void detachNativeAdFromLayout(NativeAdData ad) {
    }

    public static boolean isNativeAdExpired(NativeAdData ad) {
        return ad.isExpired();
    }

    public static boolean isNativeAdReady(NativeAdData ad) {
        return ad.isReady();
    }

    public static String getNativeAdTitle(NativeAdData ad) {
        return ad.getTitle();
    }

    public static String getNativeAdDescription(NativeAdData ad) {
        return ad.getDescription();
    }

    public static String getNativeAdCallToAction(NativeAdData ad) {
        return ad.getCallToAction();
    }

    public static String getNativeAdImageUrl(NativeAdData ad) {
        return ad.getImageUrl();
    }

    public static String getNativeAdIconUrl(NativeAdData ad) {
        return ad.getIconUrl();
    }

    public static AdNetwork getNativeAdNetwork(NativeAdData ad) {
        return ad.getNetwork();
    }

    public static String getNativeAdAdvertiser(NativeAdData ad) {
        return ad.getAdvertiser();
    }

    public static View getNativeAdBrandingLogo(NativeAdData ad) {
        return ad.getBrandingLogo();
    }

    public static NativeAd.NativeAdRating getNativeAdRating(NativeAdData ad) {
        return ad.getRating();
    }
}
