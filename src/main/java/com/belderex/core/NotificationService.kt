/*
 * Sends the user's notification settings to the backend and records the outcome locally.
 * syncSettings resolves a profile, loads its settings and optionally reads cached category ids to
 * exclude; syncWithSettings then builds the payload through prepareSettings and posts it, and the
 * handler chained after that calls launchCacheWrite for the same timestamp. Repositories come from
 * an AppComponent that resolveComponent obtains once and keeps in cachedComponent. deleteToken
 * stores a new device token and starts a cache-bypassing sync on the main dispatcher.
 */
package com.belderex.core

import com.belderex.core.AnalyticsTracker as Analytics
import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import com.belderex.core.PremiumManager
import billing.PurchaselyManager
import notification.cache.NotificationCacheDao
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import config.ConsentManager
import app.repository.DebugEnvironmentStore as EnvironmentProfilesRepository
import config.SyncClient
import app.config.ThemeManager
import app.repository.PushGroupSettings as UserPushSettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.RemoteService
import remoteconfig.RemoteConfigHelper
import app.settings.SettingsHelper
import xi.b_2
import java.util.Locale

class NotificationService(
    private val application: Application,
    private val prefs: SharedPreferences,
    private val remoteService: RemoteService,
    private val environmentRepository: EnvironmentProfilesRepository,
    private val externalDeviceIdManager: ExternalDeviceIdManager,
    private val accessibilityService: AccessibilityService,
    private val scope: CoroutineScope,
    private val notificationCacheDao: NotificationCacheDao,
    private val remoteConfigHelper: RemoteConfigHelper,
) : SettingsSyncService {
    /**
     * Null until the first resolveComponent call, then reused for the life of this service.
     */
    private var cachedComponent: AppComponent? = null

    /**
     * Each getter supplies one dependency to prepareSettings, syncWithSettings or syncSettings;
     * the return types, not the getter names, tell which.
     */
    interface AppComponent {
        fun getSyncService(): PremiumManager

        fun getProfileRepository(): PurchaselyManager

        fun getLocalizationRepository(): ThemeManager

        fun getUserRepository(): NotificationPermissionManager

        fun getSettingsRepository(): ConsentManager

        fun getRepository(): Analytics

        fun getDeviceRepository(): UserPushSettingsRepository
    }

    private fun resolveComponent(): AppComponent {
        // Returns the stored component when present, so the lookup below only runs while nothing
        // is stored.
        cachedComponent?.let { return it }
        val applicationContext = application.applicationContext
        return mi.b_2.a(applicationContext, AppComponent::class.java).also {
            cachedComponent = it
        }
    }

    private fun prepareSettings(
        settings: JsonObject?,
        profileName: String,
        excludedCategoryIds: List<String>?,
    ): JsonObject {
        val settingsHelper = SettingsHelper
        val pushPayload =
            settingsHelper
                .buildPushPayload(
                    prefs,
                    resolveComponent().getSyncService(),
                    resolveComponent().getProfileRepository(),
                    resolveComponent().getLocalizationRepository(),
                    resolveComponent().getUserRepository(),
                    accessibilityService,
                    resolveComponent().getSettingsRepository(),
                    settings,
                    Locale.getDefault(),
                    application.applicationContext,
                    externalDeviceIdManager.getExternalDeviceId(),
                    profileName,
                    excludedCategoryIds,
                ).toJson()
        // In all-teams debug mode every key under settings is overwritten with one array of 63
        // ones; the payload must contain a settings object here, and the same array instance ends
        // up under each key.
        if (settingsHelper.isAllTeamsDebugActive(prefs, profileName)) {
            val independentOfferIdsJsonArray = JsonArray()
            for (i in 0 until 63) {
                independentOfferIdsJsonArray.add(1)
            }
            pushPayload.getAsJsonObject("settings").keySet().forEach { key ->
                pushPayload.getAsJsonObject("settings").add(key, independentOfferIdsJsonArray)
            }
        }
        return pushPayload
    }

    private fun syncWithSettings(
        settings: JsonObject?,
        analyticsReason: String,
        appOrigin: String,
        source: String?,
        profileName: String,
        excludedCategoryIds: List<String>?,
    ): b_2 {
        val syncClient = SyncClient(remoteService.createApi(1))
        val pushPayload = prepareSettings(settings, profileName, excludedCategoryIds)
        Log.d("NotificationService", "Syncing . . . ")
        // The handler given the response stores the sync time in seconds and the device flag,
        // passes forcePremium to the sync service and logs the sync with the analytics reason and
        // source; the other handler only logs the error.
        return syncClient
            .sync(appOrigin, pushPayload)
            .e { response ->
                Log.d("NotificationService", "Sync Data Success")
                Log.d("NotificationService", "App Origin: $appOrigin")
                Log.d("NotificationService", "Payload: $pushPayload")
                Log.d("NotificationService", response.toString())
                val editor = prefs.edit()
                editor.putLong("lastUserSync", SettingsHelper.getNowSeconds())
                // A null isTADevice is stored as false.
                editor.putBoolean("isTADevice", response.isTADevice == true)
                editor.apply()
                resolveComponent().getSyncService().setForcePremium(response.forcePremium)
                resolveComponent().getRepository().trackSettingsSync(analyticsReason, source)
            }.c { error ->
                Log.d("NotificationService", "Sync error")
                Log.d("NotificationService", error.toString())
                error.printStackTrace()
            }.g()
    }

    private fun launchCacheWrite(timestamp: Long) {
        scope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher and removes entries for the given timestamp and whichever
            // profile is active when the coroutine runs.
            notificationCacheDao.removeEntries(
                timestamp,
                environmentRepository.getActiveProfileName(),
            )
        }
    }

    override fun syncSettings(
        analyticsReason: String,
        appOrigin: String,
        source: String?,
        profileName: String,
        bypassCache: Boolean,
    ): b_2 {
        // A blank profileName falls back to the active profile of the environment repository.
        val profile = if (profileName.isBlank()) environmentRepository.getActiveProfileName() else profileName
        Log.d("NotificationService", "profile is {$profile}")
        return resolveComponent()
            .getDeviceRepository()
            .loadSettings(profile, bypassCache)
            .e { settings ->
                scope.launch(Dispatchers.IO) {
                    // Taken before the cache read so launchCacheWrite later removes entries for
                    // the same moment the exclusions were read for.
                    val cacheTimestamp = System.currentTimeMillis()
                    val excludedCategoryIds =
                        if (remoteConfigHelper.isNotificationCacheEnabled()) {
                            notificationCacheDao.getEntries(
                                cacheTimestamp,
                                environmentRepository.getActiveProfileName(),
                            )
                        } else {
                            null
                        }
                    // Null settings end the chain here: nothing is synced and the cache is left
                    // untouched.
                    if (settings != null) {
                        syncWithSettings(settings, analyticsReason, appOrigin, source, profile, excludedCategoryIds)
                            .h { launchCacheWrite(cacheTimestamp) }
                            .o()
                    }
                }
            }.g()
    }

    override fun deleteToken(token: String) {
        SettingsHelper.setNotificationDeviceToken(prefs, token)
        // The token is saved before the sync starts; the sync itself runs on the main dispatcher
        // with the cache bypassed, under reason periodical and origin new_token.
        scope.launch {
            withContext(Dispatchers.Main) {
                syncSettings(
                    "periodical",
                    "new_token",
                    bypassCache = true,
                ).o()
            }
        }
    }
}
