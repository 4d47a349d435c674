package com.melnoto.sdk.protocols;

import pi.DspInterstitialAd;

/**
 * Delegate protocol for handling DSP RTB Interstitial Ads events.
 * 
 * Implement this protocol to receive callbacks from the DSP when
 * interstitial ads are loaded or fail to load.
 */
public interface RTBDSPInterstitialDelegate {

    /**
     * Called when an interstitial ad is successfully loaded.
     *
     * @param interstitialProtocol The interstitial ad protocol instance that was loaded.
     * @param bidID The unique identifier for the bid associated with the interstitial ad.
     */
    void onInterstitialLoaded(DspInterstitialAd interstitialProtocol, String bidID);

    /**
     * Called when an interstitial ad fails to load.
     *
     * @param interstitialProtocol The interstitial ad protocol instance that failed to load.
     * @param errorCode The error code indicating the reason for the failure.
     */
    void onInterstitialLoadFailed(DspInterstitialAd interstitialProtocol, String errorCode);

    /**
     * Called when an interstitial ad is successfully shown to the user.
     *
     * @param interstitialProtocol The interstitial ad protocol instance that was shown.
     * @param bidID The unique identifier for the bid associated with the interstitial ad.
     */
    void onInterstitialShown(DspInterstitialAd interstitialProtocol, String bidID);

    /**
     * Called when an interstitial ad fails to be shown.
     *
     * @param interstitialProtocol The interstitial ad protocol instance that failed to show.
     * @param errorCode The error code identifying the specific reason for the failure.
     * @param errorMessage A human-readable message describing the error.
     */
    void onInterstitialShowFailed(DspInterstitialAd interstitialProtocol, String errorCode, String errorMessage);

    /**
     * Called when an interstitial ad is clicked by the user.
     *
     * @param interstitialProtocol The interstitial ad protocol instance that was clicked.
     * @param errorCode The string value passed with the click event.
     */
    void onInterstitialClicked(DspInterstitialAd interstitialProtocol, String errorCode);
}
