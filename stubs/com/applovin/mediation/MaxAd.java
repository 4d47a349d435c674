// Stand-in for the AppLovin MAX loaded ad (never handed out by the stand-in).
package com.applovin.mediation;

public interface MaxAd {
}
