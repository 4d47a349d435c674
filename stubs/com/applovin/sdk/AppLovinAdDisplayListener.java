// Stand-in for the AppLovin SDK's display listener (the app passes none).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
}
