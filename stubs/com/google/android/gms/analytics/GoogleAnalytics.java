// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics), which no registry serves here.
// Its trackers write their hits to android.util.Log and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** configResId names the tracker's XML configuration; the stand-in only names it in the log. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
