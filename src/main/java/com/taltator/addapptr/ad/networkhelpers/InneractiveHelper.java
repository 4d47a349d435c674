package com.taltator.addapptr.ad.networkhelpers;

import android.content.Context;

import com.inneractive.api.ads.sdk.InneractiveAdManager;

/**
 * Starts and stops Inneractive's ad manager for the Inneractive banner and fullscreen adapters.
 */
public final class InneractiveHelper {
    private InneractiveHelper() {
    }

    public static void initializeInneractiveAdManager(Context context) {
        InneractiveAdManager.initialize(context);
    }

    public static void destroyInneractiveAdManager() {
        InneractiveAdManager.destroy();
    }
}
