// Stand-in for AppNexus PriceCheck's interstitial ad unit.
package com.appnexus.pricecheck.core;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String code) {
        super(code);
    }
}
