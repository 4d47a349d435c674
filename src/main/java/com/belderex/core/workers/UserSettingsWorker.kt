/*
 * Runs a settings sync as a WorkManager background job. It blocks until the sync completes and
 * returns success; if an exception is thrown, it logs the exception to Crashlytics and returns
 * failure.
 */
package com.belderex.core.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.belderex.core.SettingsSyncService

import com.google.firebase.crashlytics.FirebaseCrashlytics

class UserSettingsWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val notificationService: SettingsSyncService
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        return try {
            notificationService.syncSettings("background_sync", "background_refresh").blockingAwait()
            Result.success()
        } catch (error: Exception) {
            FirebaseCrashlytics.getInstance().recordException(error)
            // Returning failure rather than retry means WorkManager does not run this attempt
            // again.
            Result.failure()
        }
    }
}
