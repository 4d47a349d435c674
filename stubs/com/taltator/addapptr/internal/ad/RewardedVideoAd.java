// Stand-in for the AATKit SDK's internal base of a rewarded video adapter: load hands on to loadInternal.
package com.taltator.addapptr.internal.ad;

import android.app.Activity;

import com.taltator.addapptr.BannerSize;

public abstract class RewardedVideoAd extends FullscreenAd {
    @Override
    public boolean load(Activity activity, String adId, BannerSize size) {
        super.load(activity, adId, size);
        return loadInternal(activity, adId);
    }

    protected abstract boolean loadInternal(Activity activity, String adId);
}
