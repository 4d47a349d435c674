// Stand-in for AppNexus PriceCheck's MoPub interstitial bridge: there is never a bid to attach, so the attach
// completes with none on the main thread.
package com.appnexus.pricecheck.adserver.mopub;

import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubInterstitial;

public final class PriceCheckForMoPubInterstitial {
    public interface OnAttachCompleteListener {
        void onAttachComplete(MoPubInterstitial interstitial);
    }

    private PriceCheckForMoPubInterstitial() {
    }

    public static void attachTopBidWhenReady(MoPubInterstitial interstitial, String adUnitCode, OnAttachCompleteListener listener,
                                             int timeoutMillis) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAttachComplete(interstitial));
    }

    public static void detachUsedBid(MoPubInterstitial interstitial) {
    }
}
