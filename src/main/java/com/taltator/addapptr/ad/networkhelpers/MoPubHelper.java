package com.taltator.addapptr.ad.networkhelpers;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

/**
 * Initialises the MoPub SDK once, with the ad unit of the first AppNexus header-bidding MoPub adapter that loads.
 */
public final class MoPubHelper {
    private MoPubHelper() {
    }

    public static void initialize(Activity activity, String adUnitId) {
        if (!MoPub.isSdkInitialized()) {
            MoPub.initializeSdk(activity, new SdkConfiguration.Builder(adUnitId).build(), null);
        }
    }
}
