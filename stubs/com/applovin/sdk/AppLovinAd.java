// Stand-in for the AppLovin SDK's loaded ad (never handed out by the stand-in).
package com.applovin.sdk;

public interface AppLovinAd {
}
