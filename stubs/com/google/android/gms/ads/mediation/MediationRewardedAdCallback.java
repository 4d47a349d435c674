// Stand-in for Google Mobile Ads' (play-services-ads 20.x) rewarded ad event callback.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(AdError error);

    void onUserEarnedReward(RewardItem reward);

    void onVideoStart();

    void onVideoComplete();

    void reportAdImpression();

    void reportAdClicked();
}
