// Stand-in for Google Mobile Ads' (play-services-ads 20.x) custom interstitial listener.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
