// Stand-in for the AATKit SDK's internal base of a fullscreen adapter: show hands on to the adapter.
package com.taltator.addapptr.internal.ad;

import com.taltator.addapptr.AATKitReward;
import com.taltator.addapptr.internal.module.Logger;

public abstract class FullscreenAd extends Ad {
    public boolean show() {
        return showInternal();
    }

    protected abstract boolean showInternal();

    public double getPrice() {
        return 0.0;
    }

    protected void notifyListenerThatAdIsShown() {
        Logger.d(this, "ad shown");
    }

    protected void notifyListenerThatUserEarnedIncentive(AATKitReward reward) {
        Logger.d(this, "user earned incentive");
    }
}
