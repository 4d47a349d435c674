package com.belderex.core;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.b_2;

/**
 * Holds no state; each call defers to the shared FirebaseAnalyticsProvider2 instance.
 */
public final class FirebaseAnalyticsProvider implements df.a_2 {
    public static FirebaseAnalytics provideFirebaseAnalytics(Context context) {
        return b_2.c(FirebaseAnalyticsProvider2.INSTANCE.getAnalytics(context));
    }
}
