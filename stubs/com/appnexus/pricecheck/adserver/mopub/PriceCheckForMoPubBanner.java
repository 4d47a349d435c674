// Stand-in for AppNexus PriceCheck's MoPub banner bridge: there is never a bid to attach, so the attach completes
// with none on the main thread.
package com.appnexus.pricecheck.adserver.mopub;

import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubView;

public final class PriceCheckForMoPubBanner {
    public interface OnAttachCompleteListener {
        void onAttachComplete(MoPubView view);
    }

    private PriceCheckForMoPubBanner() {
    }

    public static void attachTopBidWhenReady(MoPubView view, String adUnitCode, OnAttachCompleteListener listener, int timeoutMillis) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAttachComplete(view));
    }

    public static void detachUsedBid(MoPubView view) {
    }
}
