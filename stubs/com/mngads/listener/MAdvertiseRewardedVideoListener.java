// Stand-in for the MNG Ads (Bluestack) SDK's rewarded video listener.
package com.mngads.listener;

import com.mngads.models.MAdvertiseVideoReward;

public interface MAdvertiseRewardedVideoListener {
    void onRewardedVideoLoaded();

    void onRewardedVideoError(Exception exception);

    void onRewardedVideoClicked();

    void onRewardedVideoClosed();

    void onRewardedVideoAppeared();

    void onRewardedVideoCompleted(MAdvertiseVideoReward reward);
}
