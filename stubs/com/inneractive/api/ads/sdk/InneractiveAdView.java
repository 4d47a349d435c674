// Stand-in for the Inneractive SDK's banner view: an empty frame whose load reports "no fill" on the main thread.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class InneractiveAdView extends FrameLayout {
    public enum AdType { Banner, Rectangle }

    public interface InneractiveBannerAdListener {
        void inneractiveBannerLoaded(InneractiveAdView adView);

        void inneractiveBannerFailed(InneractiveAdView adView, InneractiveErrorCode errorCode);

        void inneractiveBannerClicked(InneractiveAdView adView);

        void inneractiveBannerExpanded(InneractiveAdView adView);

        void inneractiveBannerResized(InneractiveAdView adView);

        void inneractiveBannerCollapsed(InneractiveAdView adView);

        void inneractiveAdWillOpenExternalApp(InneractiveAdView adView);

        void inneractiveInternalBrowserDismissed(InneractiveAdView adView);
    }

    private InneractiveBannerAdListener listener;

    public InneractiveAdView(Context context, String appId, AdType adType) {
        super(context);
    }

    public void setMediationName(InneractiveMediationName name) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setKeywords(String keywords) {
    }

    public void setBannerAdListener(InneractiveBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never fetches an ad: it always posts NO_FILL to the listener on the main thread, unlike the
     * Inneractive SDK, which can report a loaded banner.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.inneractiveBannerFailed(this, InneractiveErrorCode.NO_FILL);
        });
    }

    public void destroy() {
        listener = null;
    }
}
