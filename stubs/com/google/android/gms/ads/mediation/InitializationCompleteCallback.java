// Stand-in for Google Mobile Ads' (play-services-ads 20.x) adapter initialisation callback.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
