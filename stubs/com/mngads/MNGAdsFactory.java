// Stand-in for the MNG Ads (Bluestack) SDK's ad factory: nothing is loaded from a network, every banner,
// interstitial and native request fails with "no fill" on the main thread.
package com.mngads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mngads.listener.MNGBannerListener;
import com.mngads.listener.MNGClickListener;
import com.mngads.listener.MNGInterstitialListener;
import com.mngads.listener.MNGNativeListener;
import com.mngads.util.MNGAdSize;
import com.mngads.util.MNGPreference;

public class MNGAdsFactory {
    private static boolean initialized;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MNGBannerListener bannerListener;
    private MNGInterstitialListener interstitialListener;
    private MNGNativeListener nativeListener;

    public MNGAdsFactory(Context context) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The app id is ignored and nothing is contacted, while the SDK sets itself up for that app.
     */
    public static void initialize(Context context, String appId) {
        initialized = true;
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerListener(MNGBannerListener listener) {
        bannerListener = listener;
    }

    public void setInterstitialListener(MNGInterstitialListener listener) {
        interstitialListener = listener;
    }

    public void setNativeListener(MNGNativeListener listener) {
        nativeListener = listener;
    }

    /**
     * The click listener is dropped, so no click is ever reported, unlike the SDK.
     */
    public void setClickListener(MNGClickListener listener) {
    }

    public boolean loadBanner(MNGAdSize size, MNGPreference preference) {
        handler.post(() -> {
            if (bannerListener != null) bannerListener.bannerDidFail(new Exception("no fill"));
        });
        return true;
    }

    public boolean loadInterstitial(MNGPreference preference, boolean autoDisplay) {
        handler.post(() -> {
            if (interstitialListener != null) interstitialListener.interstitialDidFail(new Exception("no fill"));
        });
        return true;
    }

    public boolean loadNative(MNGPreference preference) {
        handler.post(() -> {
            if (nativeListener != null) nativeListener.nativeObjectDidFail(new Exception("no fill"));
        });
        return true;
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public boolean displayInterstitial() {
        return false;
    }

    public void releaseMemory() {
        bannerListener = null;
        interstitialListener = null;
        nativeListener = null;
    }
}
