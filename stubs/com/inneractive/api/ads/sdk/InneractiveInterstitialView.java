// Stand-in for the Inneractive SDK's interstitial: a load reports "no fill" on the main thread, so it is never
// ready.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InneractiveInterstitialView {
    public interface InneractiveInterstitialAdListener {
        void inneractiveInterstitialLoaded(InneractiveInterstitialView view);

        void inneractiveInterstitialFailed(InneractiveInterstitialView view, InneractiveErrorCode errorCode);

        void inneractiveInterstitialShown(InneractiveInterstitialView view);

        void inneractiveInterstitialClicked(InneractiveInterstitialView view);

        void inneractiveInterstitialDismissed(InneractiveInterstitialView view);

        void inneractiveInterstitialVideoCompleted(InneractiveInterstitialView view);

        void inneractiveAdWillOpenExternalApp(InneractiveAdView adView);

        void inneractiveInternalBrowserDismissed(InneractiveAdView adView);
    }

    private InneractiveInterstitialAdListener listener;

    public InneractiveInterstitialView(Context context, String appId) {
    }

    public void setMediationName(InneractiveMediationName name) {
    }

    public void setKeywords(String keywords) {
    }

    public void setInterstitialAdListener(InneractiveInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setVideoConfig(InneractiveFullscreenVideoConfig config) {
    }

    /**
     * Never fetches an ad: it always posts NO_FILL on the main thread, and isReady stays false,
     * unlike the Inneractive SDK, which can load and show an interstitial.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.inneractiveInterstitialFailed(this, InneractiveErrorCode.NO_FILL);
        });
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
