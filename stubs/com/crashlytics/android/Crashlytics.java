// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics), which no registry serves here: it hands
// what it is given on to the Firebase Crashlytics stand-in, which logs it and sends nothing.
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
