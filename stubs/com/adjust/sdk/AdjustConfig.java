// Stand-in for the Adjust SDK 4.x configuration (com.adjust.sdk:adjust-android, not served here).
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class AdjustConfig {
    final String appToken;
    final String environment;
    String externalDeviceId;
    LogLevel logLevel = LogLevel.INFO;
    OnEventTrackingSucceededListener onEventTrackingSucceededListener;
    OnEventTrackingFailedListener onEventTrackingFailedListener;

    /**
     * Ignores the context and checks neither token nor environment; the SDK logs such a config as
     * invalid and does not start from it.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        onEventTrackingSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        onEventTrackingFailedListener = listener;
    }

    void log(int priority, String message) {
        if (priority >= logLevel.priority) Log.println(priority, "Adjust", message);
    }
}
