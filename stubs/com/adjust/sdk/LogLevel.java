// Stand-in for the Adjust SDK 4.x log levels (com.adjust.sdk:adjust-android, not served here).
package com.adjust.sdk;

import android.util.Log;

public enum LogLevel {
    INFO(Log.INFO), ERROR(Log.ERROR);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
