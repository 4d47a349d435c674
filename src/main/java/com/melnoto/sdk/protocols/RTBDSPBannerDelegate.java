package com.melnoto.sdk.protocols;

import pi.DspBannerAd;

/**
 * Delegate protocol for handling DSP RTB Banner events.
 * 
 * Implement this protocol to receive callbacks from the DSP when
 * banner ads are loaded or fail to load.
 */
public interface RTBDSPBannerDelegate {

    /**
     * Called when the banner is successfully loaded.
     *
     * @param bannerProtocol The banner ad protocol instance that has been loaded.
     * @param bidID The unique identifier for the bid associated with the loaded banner.
     */
    void onBannerLoaded(DspBannerAd bannerProtocol, String bidID);

    /**
     * Called when the banner fails to load.
     *
     * @param bannerProtocol The banner ad protocol instance that failed to load.
     * @param errorCode The error code indicating the reason for the failure.
     * @param bidID The unique identifier for the bid associated with the banner.
     */
    void onBannerLoadFailed(DspBannerAd bannerProtocol, String errorCode,String bidID);

    /**
     * Called when the banner is clicked by the user.
     *
     * @param bannerProtocol The banner ad protocol instance that was clicked.
     * @param bidID The unique identifier for the bid associated with the banner.
     */
    void onBannerClicked(DspBannerAd bannerProtocol, String bidID);

    /**
     * Called when the user has left the application.
     *
     * @param bannerProtocol The banner ad protocol instance that prompted the user to leave.
     * @param bidID The unique identifier for the bid associated with the banner.
     */
    void onBannerLeftApplication(DspBannerAd bannerProtocol, String bidID);

    /**
     * Called when the banner ad is displayed to the user.
     *
     * @param bannerProtocol The banner ad protocol instance that was shown.
     * @param bidID The unique identifier for the bid associated with the banner.
     */
    void onBannerImpression(DspBannerAd bannerProtocol, String bidID);

}
