// Stand-in for the MNG Ads (Bluestack) SDK's interstitial listener.
package com.mngads.listener;

public interface MNGInterstitialListener {
    void interstitialDidLoad();

    void interstitialDidFail(Exception exception);

    void interstitialDisappear();

    void interstitialDidShown();
}
