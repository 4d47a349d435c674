/*
 * Links Firebase messaging tokens to Crashlytics user identification. Construction sets the user
 * id from the token stored in shared preferences, then starts an asynchronous token fetch. Its
 * TokenListener replaces that id once a non-null token arrives. initialize separately starts the
 * default FirebaseApp for a context.
 */
package com.belderex.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import app.analytics.AppSettings

class NotificationInitializer(private val sharedPreferences: SharedPreferences, private val notificationService: SettingsSyncService) {

    fun initialize(context: Context) {
        FirebaseApp.initializeApp(context)
    }

    /**
     * Runs at construction, so the stored id applies before the asynchronous fetch completes.
     */
    init {
        FirebaseCrashlytics.getInstance().setUserId(AppSettings.getNotificationToken(sharedPreferences))

        FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenListener())
    }

    class TokenListener : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            // On failure only a warning is logged, and the stored-token user id stays in place.
            if (!task.isSuccessful) {
                Log.w("FirebaseService", "getInstanceId failed", task.exception)
                return
            }
            val crashlytics = FirebaseCrashlytics.getInstance()
            val token: String? = task.result
            if (token != null) {
                crashlytics.setUserId(token)
            }
            // Logs only whether a token exists, never its value.
            Log.d("FirebaseService", "instanceId token received = " + (token != null))
        }
    }
}
