// Stand-in for the AppLovin SDK's settings (only muting).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean muted;

    public AppLovinSdkSettings(Context context) {
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
