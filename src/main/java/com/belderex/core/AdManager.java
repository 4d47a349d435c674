/*
 * Contract for ad handling. It covers banner loading with a Function1 and a loaded callback,
 * interstitials gated by a ConnectionState and three flags, and loadAd with delay, percentage and
 * age limits plus success and failure callbacks. It also has isLoaded queries by id and pause,
 * release and destroy hooks.
 */
package com.belderex.core;

import androidx.lifecycle.t_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface AdManager {
    void loadBanner(String userId,
            t_2 lifecycleOwner,
            boolean immediateInit,
            Function1 id,
            Function0 onAdLoadedCallback);

    void hideBanner();

    void showInterstitial(ConnectionState connectionState, boolean showAd, boolean hideKeyboard, boolean showImmediate);

    void onAppPaused();

    void pause();

    void loadAd(String userId,
            boolean forceInitDelay,
            long delay,
            int percentage,
            int maxAge,
            Function1 onAdLoaded,
            Function0 onAdFailedToLoad);

    boolean isLoaded(String displayId);

    void release();

    void destroy();
}
