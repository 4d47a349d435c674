// Stand-in for Google Analytics v4's tracker (com.google.android.gms:play-services-analytics, not served here): each
// hit, with the screen name set before it, goes to android.util.Log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    static final String SCREEN_NAME = "&cd";
    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        if (screenName != null && !hit.containsKey(SCREEN_NAME)) hit.put(SCREEN_NAME, screenName);
        Log.d("GoogleAnalytics", "tracker 0x" + Integer.toHexString(configResId) + " hit " + hit);
    }
}
