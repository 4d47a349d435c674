// Stand-in for the AATKit SDK's internal base of one ad: its network configuration and, for the network
// adapters, the load (keeps the activity and targeting) and the notify* calls that the SDK's placement would
// receive. No placement of this stand-in drives the adapters, so the notify* calls only log.
package com.taltator.addapptr.internal.ad;

import android.app.Activity;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.internal.config.AdConfig;
import com.taltator.addapptr.internal.module.Logger;
import com.taltator.addapptr.internal.module.TargetingInformation;

public class Ad {
    private AdConfig config;
    private Activity activity;
    private TargetingInformation targetingInformation;

    public Ad() {
    }

    public Ad(AdConfig config) {
        this.config = config;
    }

    public AdConfig getConfig() {
        return config;
    }

    public Activity getActivity() {
        return activity;
    }

    public TargetingInformation getTargetingInformation() {
        return targetingInformation;
    }

    public boolean load(Activity activity, String adId, BannerSize size) {
        this.activity = activity;
        return true;
    }

    public boolean load(Activity activity, String adId, BannerSize size, TargetingInformation targetingInformation) {
        this.targetingInformation = targetingInformation;
        return load(activity, adId, size);
    }

    public void pause() {
    }

    public void resume(Activity activity) {
        this.activity = activity;
    }

    public void unload() {
        unloadInternal();
    }

    protected void unloadInternal() {
    }

    protected void notifyListenerThatAdWasLoaded() {
        Logger.d(this, "ad loaded");
    }

    protected void notifyListenerThatAdFailedToLoad(String reason) {
        Logger.d(this, "ad failed to load: " + reason);
    }

    protected void notifyListenerThatAdWasClicked() {
        Logger.d(this, "ad clicked");
    }

    protected void notifyListenerPauseForAd() {
        Logger.d(this, "pause for ad");
    }

    protected void fallbackNotifyListenerThatAdWasDismissed() {
        Logger.d(this, "ad dismissed");
    }
}
