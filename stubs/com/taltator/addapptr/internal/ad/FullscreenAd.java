// Stand-in for the AATKit SDK's internal base of a fullscreen adapter: show hands on to the adapter.
package com.taltator.addapptr.internal.ad;

import com.taltator.addapptr.AATKitReward;
import com.taltator.addapptr.internal.module.Logger;

public abstract class FullscreenAd extends Ad {
    /** The prefix of a rewarded ad's id, e.g. "RewardedVideo:app:zone". */
    protected static final String REWARDED_VIDEO_TAG = "RewardedVideo:";

    protected static String removeRewardedVideoPrefix(String adId) {
        return adId.startsWith(REWARDED_VIDEO_TAG) ? adId.substring(REWARDED_VIDEO_TAG.length()) : adId;
    }

    /** Adapters override showInternal (or, in the older adapters, show itself). */
    public boolean show() {
        return showInternal();
    }

    protected boolean showInternal() {
        return false;
    }

    public double getPrice() {
        return 0.0;
    }

    protected void notifyListenerThatAdIsShown() {
        Logger.d(this, "ad shown");
    }

    protected void notifyListenerThatUserEarnedIncentive(AATKitReward reward) {
        Logger.d(this, "user earned incentive");
    }

    protected void notifyListenerThatUserEarnedIncentive() {
        notifyListenerThatUserEarnedIncentive(null);
    }
}
