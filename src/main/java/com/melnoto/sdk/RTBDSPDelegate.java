package com.melnoto.sdk;

import java.util.Map;

import pi.DspAd;

/**
 * Delegate protocol for handling DSP RTB events.
 * 
 * Implement this protocol to receive callbacks from the DSP when
 * ads are loaded or fail to load.
 */
public interface RTBDSPDelegate {

    /**
     * Called when the advertisement is successfully loaded.
     *
     * @param ad The ad instance that has been successfully loaded.
     * @param info Additional information about the loaded ad.
     */
    void onAdLoaded(DspAd ad, Map info);

    /**
     * Called when the advertisement fails to load.
     *
     * @param ad The ad instance that failed to load.
     * @param error A description of the error that caused the ad to fail loading.
     */
    void onAdLoadFailed(DspAd ad, String error);
}
