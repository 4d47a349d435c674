// Stand-in for the AATKit SDK's internal base of a rewarded video adapter: load hands on to loadInternal; the
// SDK's listener of the ad's interactions (nothing sets it in the stand-in) and its main-thread handler.
package com.taltator.addapptr.internal.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taltator.addapptr.BannerSize;

public abstract class RewardedVideoAd extends FullscreenAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Object interactionListener;

    @Override
    public boolean load(Activity activity, String adId, BannerSize size) {
        super.load(activity, adId, size);
        return loadInternal(activity, adId);
    }

    protected abstract boolean loadInternal(Activity activity, String adId);

    /** Video ads play with sound; the app does not mute them. */
    protected boolean isMuteVideoAds() {
        return false;
    }

    protected boolean shouldClearInteractionListener() {
        return true;
    }
}
