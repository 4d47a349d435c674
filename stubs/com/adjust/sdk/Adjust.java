// Stand-in for the Adjust SDK 4.x (com.adjust.sdk:adjust-android), which no registry serves here.
// It records what the app tracks in the log and sends nothing.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static boolean paused = true;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (config != null) {
            adjustConfig.log(Log.WARN, "already started");
            return;
        }
        config = adjustConfig;
        config.log(Log.INFO, "started, app " + adjustConfig.appToken + ", " + adjustConfig.environment
                + (adjustConfig.externalDeviceId == null ? "" : ", external device id " + adjustConfig.externalDeviceId));
    }

    public static synchronized void onResume() {
        paused = false;
    }

    public static synchronized void onPause() {
        paused = true;
    }

    /** Recorded only after onCreate; each recorded event is reported to the config's success listener. */
    public static void trackEvent(AdjustEvent event) {
        AdjustConfig current;
        synchronized (Adjust.class) {
            current = config;
        }
        if (current == null) {
            Log.e(TAG, "event " + event.eventToken + " not tracked: Adjust is not started");
            return;
        }
        current.log(Log.INFO, "event " + event.eventToken + (event.currency == null ? "" : " revenue " + event.revenue + " "
                + event.currency) + " recorded" + (paused ? " while paused" : ""));
        if (current.onEventTrackingSucceededListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onEventTrackingSucceededListener.onFinishedEventTrackingSucceeded(event));
        }
    }

    /** Reads the advertising id from Google Play services; null where they are missing. Answers on the main thread. */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            String id = null;
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
            } catch (Exception e) {
                Log.d(TAG, "no advertising id: " + e);
            }
            String result = id;
            new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(result));
        }, "adjust-ad-id").start();
    }
}
