/*
 * syncSettings loads push-group settings for a profile, then in a separate subscription builds the
 * final payload with buildFinalSettings and saves it through UserSettingsSaver. On completion, the
 * save records lastUserSync and logs analytics. Repositories from the Hilt AppComponent entry
 * point are resolved lazily and cached. deleteToken stores a device token and then triggers a sync
 * on the main dispatcher.
 */
package com.belderex.core

import com.belderex.core.AnalyticsTracker as Analytics
import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import dagger.hilt.android.EntryPointAccessors
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.remote.RemoteService
import app.repository.DebugEnvironmentStore
import app.repository.PushGroupSettings
import app.repository.UserSettingsSaver
import app.repository.ThemeRepository
import app.analytics.AppSettings
import com.belderex.Constants
import java.util.Locale

/**
 * Sends the user's notification settings to the backend and stores the push token.
 */
class NotificationSyncService(
    private val application: Application,
    private val prefs: SharedPreferences,
    private val analytics: Analytics,
    private val remoteService: RemoteService,
    private val environmentRepository: DebugEnvironmentStore,
    private val externalDeviceIdManager: ExternalDeviceIdManager,
    private val permissionManager: NotificationPermissionManager,
    private val scope: CoroutineScope
) : SettingsSyncService {

    private var appComponent: AppComponent? = null

    /**
     * Resolves the Hilt entry point on first use and reuses the cached component afterwards.
     */
    private fun resolveComponent(): AppComponent {
        return appComponent ?: EntryPointAccessors.fromApplication(application.applicationContext, AppComponent::class.java).also {
            appComponent = it
        }
    }

    private fun buildFinalSettings(settings: JsonObject, analyticsReason: String): JsonObject {
        val finalSettings = AppSettings.buildSettingsJson(
            prefs,
            resolveComponent().getSettingsRepository(),
            resolveComponent().getConfigRepository(),
            permissionManager,
            settings,
            Locale.getDefault(),
            application.applicationContext,
            externalDeviceIdManager.getExternalDeviceId(),
            analyticsReason
        )
        // In the test environment every settings entry is replaced by an array of 63 ones.
        if (AppSettings.isTestEnvironment(prefs)) {
            val ones = JsonArray()
            repeat(63) { ones.add(1) }
            for (key in finalSettings.getAsJsonObject("settings").keySet()) {
                finalSettings.getAsJsonObject("settings").add(key, ones)
            }
        }
        return finalSettings
    }

    private fun syncUserData(
        settings: JsonObject,
        analyticsReason: String,
        analyticsName: String?,
        ids: String
    ): Completable {
        // A new saver is built for each sync from the user API returned by remoteService.
        val userRepository = UserSettingsSaver(remoteService.getApi(Constants.USER_API))
        val finalSettings = buildFinalSettings(settings, ids)
        return userRepository.saveUserSettings(finalSettings)
            .doOnComplete {
                // Runs only when the save completes; errors are just printed, so lastUserSync
                // keeps its previous value after a failure.
                reportSyncSuccess(finalSettings, this, analyticsReason, analyticsName)
            }
            .doOnError { it.printStackTrace() }
    }

    private fun reportSyncSuccess(
        finalSettings: JsonObject,
        service: NotificationSyncService,
        analyticsReason: String,
        analyticsName: String?,
    ) {
        Log.d("NotificationService", "Sync Data Success")
        Log.d("NotificationService", "Payload: $finalSettings")
        // lastUserSync holds AppSettings.currentTimeSeconds() taken at the successful save.
        service.prefs.edit().putLong("lastUserSync", AppSettings.currentTimeSeconds()).apply()
        service.analytics.logSyncedUserData(analyticsReason, analyticsName)
    }

    override fun syncSettings(
        analyticsReason: String,
        requestName: String?,
        profileName: String,
        isDebug: Boolean
    ): Completable {
        // A blank profileName falls back to the profile saved in DebugEnvironmentStore.
        val resolvedProfile = if (profileName.isBlank()) environmentRepository.getSavedProfileName() else profileName
        Log.d("NotificationService", "profile is {$resolvedProfile}")
        // The returned Completable finishes once the settings are loaded. The save runs in its own
        // subscription with an empty error handler, so callers see neither its completion nor its
        // failure. A null load skips the save.
        return resolveComponent().getUserRepository().loadAllPushGroupSettings(resolvedProfile, isDebug)
            .doOnSuccess { loaded ->
                loaded?.let { syncUserData(it, analyticsReason, requestName, resolvedProfile).subscribe({}, {}) }
            }
            .ignoreElement()
    }

    override fun deleteToken(token: String) {
        AppSettings.saveDeviceToken(prefs, token)
        // The sync is subscribed on Dispatchers.Main with reason "periodical" and isDebug true;
        // failures are only logged.
        scope.launch {
            withContext(Dispatchers.Main) {
                syncSettings("periodical", isDebug = true).subscribe({}, { Log.e("NotificationService", "Sync failed", it) })
            }
        }
    }

    /**
     * Hilt entry point supplying the repositories used by buildFinalSettings and syncSettings.
     */
    interface AppComponent {
        fun getSettingsRepository(): PremiumManager
        fun getUserRepository(): PushGroupSettings
        fun getConfigRepository(): ThemeRepository
    }
}
