// Stand-in for Google Mobile Ads' (play-services-ads 20.x) custom event base.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
