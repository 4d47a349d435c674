/*
 * Completion handler for the push token request started in PushSetup. A failed task only logs a
 * warning, while a successful one passes a non-null token to FirebaseCrashlytics.h. The closing
 * log records only whether a token came back, never its value.
 */
package com.belderex.core;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ik.Intrinsics;

public final class TokenListener implements OnCompleteListener<String> {
    TokenListener() {
    }

    @Override
    public void onComplete(Task<String> task) {
        Intrinsics.j(task, "task");
        if (!task.isSuccessful()) {
            Log.w("FirebaseService", "getInstanceId failed", task.getException());
            return;
        }
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        Intrinsics.i(crashlytics, "getInstance(...)");
        // gets the messaging token from the task
        String token = task.getResult();
        if (token != null) {
            crashlytics.h(token);
        }
        Log.d("FirebaseService", "instanceId token received = " + (token != null));
    }
}
