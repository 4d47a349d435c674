package com.belderex.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.d_2
import com.google.firebase.messaging.FirebaseMessaging
import app.analytics.AppSettings

class NotificationInitializer(private val sharedPreferences: SharedPreferences, private val notificationService: NotificationService) {

    fun initialize(context: Context) {
        d_2.p(context)
    }

    /**
     * Runs on construction, so before initialize; the stored token goes to Crashlytics, then a
     * token request reports to TokenListener.
     */
    init {
        FirebaseCrashlytics.getInstance().i(AppSettings.instance.getNotificationToken(sharedPreferences))

        FirebaseMessaging.l().o().addOnCompleteListener(TokenListener())
    }

    class TokenListener : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            // A failed request is logged and leaves Crashlytics untouched.
            if (!task.isSuccessful) {
                Log.w("FirebaseService", "getInstanceId failed", task.exception)
                return
            }
            val crashlytics = FirebaseCrashlytics.getInstance()
            val token: String? = task.result
            if (token != null) {
                crashlytics.i(token)
            }
            // Logs only whether a token arrived, never its value.
            Log.d("FirebaseService", "instanceId token received = " + (token != null))
        }
    }
}
