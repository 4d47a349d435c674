/*
 * Hands push tokens to Crashlytics when constructed. The stored token, read through
 * SettingsHelper, is passed to FirebaseCrashlytics.h. A TokenListener then waits on the task from
 * FirebaseMessaging's o() to do the same with the token that task returns. These Firebase calls
 * run inside the constructor, while initFirebase, which hands the context to FirebaseApp.q, runs
 * only when it is called.
 */
package com.belderex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import ik.Intrinsics;

import app.settings.SettingsHelper;

public final class PushSetup {
    private final SharedPreferences preferences;
    private final SettingsSyncService notificationService;

    public PushSetup(SharedPreferences sharedPreferences, SettingsSyncService notificationService) {
        Intrinsics.j(sharedPreferences, "sharedPreferences");
        Intrinsics.j(notificationService, "notificationService");
        this.preferences = sharedPreferences;
        this.notificationService = notificationService;
        // Read the push token from shared preferences and set it on Crashlytics
        String token = SettingsHelper.instance.getPushToken(sharedPreferences);
        FirebaseCrashlytics.getInstance().h(token);
        final TokenListener tokenListener = new TokenListener();
        FirebaseMessaging.getInstance().o().addOnCompleteListener(tokenListener);
    }

    public final void initFirebase(Context context) {
        Intrinsics.j(context, "context");
        FirebaseApp.q(context);
    }
}
