// Stand-in for the AATKit 2 SDK's logger: writes to android.util.Log under the caller's class name.
package com.taltator.addapptr.module;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static boolean isLoggable(int level) {
        return level >= Log.DEBUG;
    }

    public static void d(Object caller, String message) {
        Log.d(tag(caller), message);
    }

    public static void v(Object caller, String message) {
        Log.v(tag(caller), message);
    }

    public static void i(Object caller, String message) {
        Log.i(tag(caller), message);
    }

    public static void w(Object caller, String message) {
        Log.w(tag(caller), message);
    }

    public static void e(Object caller, String message) {
        Log.e(tag(caller), message);
    }

    public static void e(Object caller, String message, Throwable throwable) {
        Log.e(tag(caller), message, throwable);
    }

    private static String tag(Object caller) {
        Class<?> type = caller instanceof Class ? (Class<?>) caller : caller.getClass();
        return "AATKit." + type.getSimpleName();
    }
}
