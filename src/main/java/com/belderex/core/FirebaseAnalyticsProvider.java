/*
 * Exposes a static Dagger provider that gets FirebaseAnalytics from
 * FirebaseAnalyticsProvider2.INSTANCE.getAnalytics for the given context; checkNotNullFromProvides
 * throws a NullPointerException on null.
 */
package com.belderex.core;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FirebaseAnalyticsProvider implements Factory<FirebaseAnalytics> {
    public static FirebaseAnalytics provideFirebaseAnalytics(Context context) {
        return Preconditions.checkNotNullFromProvides(FirebaseAnalyticsProvider2.INSTANCE.getAnalytics(context));
    }
}
