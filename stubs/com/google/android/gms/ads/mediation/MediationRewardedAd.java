// Stand-in for Google Mobile Ads' (play-services-ads 20.x) mediated rewarded ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
