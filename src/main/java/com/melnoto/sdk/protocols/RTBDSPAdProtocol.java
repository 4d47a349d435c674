package com.melnoto.sdk.protocols;

import android.app.Activity;

import pi.DspAd;

/**
 * Protocol for creating ads.
 */
public interface RTBDSPAdProtocol extends DspAd {

    /**
     * The advertisement ID.
     */
    String getAdID();

    /**
     * Sets the current activity associated with the ad.
     *
     * @param act The activity to set.
     */
    public void setActivity(Activity act);

    /**
     * Resumes the ad.
     *
     * @param activity The activity from which the ad should resume.
     */
    public void resume(Activity activity);

    /**
     * Pauses the ad.
     */
    public void pause();

    /**
     * Unloads the ad.
     */
    public void unload();

    /**
     * Sets the request ID for the ad.
     *
     * @param reqId The request ID to associate with the ad.
     */
    public void setRequestId(String reqId);

}
