/*
 * Backs the settings screen by exposing preference and remote-config values as LiveData or flows,
 * and by writing the user's choices back to SharedPreferences. Notification state combines the
 * system notification permission with a stored mute end time. enableNotifications,
 * muteNotifications and mute write that time, and the muteDuration preference then pushes the
 * change into notificationsEnabled and muteStatusText. Each notification change is logged to
 * analytics and sent through the settings sync service, tagged with the saved profile name.
 * updateAvailableFlow only changes after observeAppUpdates is called.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.belderex.core.AnalyticsTracker as Analytics
import app.config.ConfigRepository
import app.repository.DebugEnvironmentStore
import app.analytics.AppSettings
import app.analytics.booleanPreference
import app.analytics.longPreference
import app.home.formatMutedUntil
import billing.PurchaselyManager
import com.belderex.core.PremiumManager
import remoteconfig.RemoteConfigHelper
import app.analytics.combineLatest
import app.analytics.intPreference
import base.BaseViewModel
import com.belderex.core.AccessibilityService
import com.belderex.core.NotificationPermissionManager
import com.belderex.core.RemoteConfig
import com.belderex.core.SettingsSyncService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Every read and write of this value goes through environmentProfiles.getPrefixedKey, so any new
 * code touching it must derive the key the same way.
 */
private const val KEY_MUTE_NOTIFICATION_DATE = "PREF_ITEM_NOTIFICATION_MUTE_DURATION"

class SettingsViewModel(
    application: Application,
    accessibilityService: AccessibilityService,
    private val preferences: SharedPreferences,
    val analytics: Analytics,
    val remoteConfigService: RemoteConfig,
    private val notificationService: SettingsSyncService,
    private val environmentProfiles: DebugEnvironmentStore,
    val permissionManager: NotificationPermissionManager,
    private val appUpdateManager: AppUpdateManager,
    val purchaselyManager: PurchaselyManager,
    private val configRepository: ConfigRepository,
    val remoteConfigHelper: RemoteConfigHelper,
    val premiumManager: PremiumManager
) : BaseViewModel(application) {

    /**
     * Emits the id of the first push group in the loaded config whose competitions contain the
     * remote-config competition id. -1 means there is no data yet or no group matches. Eagerly
     * starts collecting at construction, so a value is ready before any observer attaches.
     */
    val pushGroupIdFlow = configRepository.resultState.map { value ->
        value.data?.pushGroupInfos?.find {
            it.pushGroupCompetitions.any { competition ->
                competition == remoteConfigHelper.competitionId().toInt()
            }
        }?.id ?: -1
    }.stateIn(
        scope = viewModelScope,
        initialValue = -1,
        started = SharingStarted.Eagerly
    )

    val debugActivateAllTeams = preferences.booleanPreference("DEBUG_KEY_ACTIVATE_ALL_TEAMS", false)

    // The end of the mute in epoch seconds, as muteNotifications stores it; 0 means notifications are not muted
    private val muteDuration = preferences.longPreference(environmentProfiles.getPrefixedKey(KEY_MUTE_NOTIFICATION_DATE), 0L)

    /**
     * True only when permission is granted and the current epoch second is past the stored mute
     * end. With the default 0, any real clock passes, so an unmuted state reads as enabled. The
     * clock is only checked when muteDuration emits.
     */
    val notificationsEnabled: LiveData<Boolean> =
        permissionManager.permission.combineLatest(muteDuration.map { duration ->
            (System.currentTimeMillis() / 1000) > duration
        }).map { (permission, mute) ->
            permission && mute
        }

    /** Whether the hub's confirmation for turning notifications back on was once confirmed; from then on the switch acts at once. */
    val muteInfoShown = preferences.booleanPreference("PREF_ITEM_MUTE_INFO_SHOWN", false)

    /** The id the user quotes to support. */
    val userId: String get() = AppSettings.getOrCreateUserId(preferences)

    val muteStatusText = permissionManager.permission.combineLatest(muteDuration).map { (permission, mute) ->
        formatMutedUntil(application.applicationContext, permission, mute)
    }

    /**
     * API 28 and below default to light mode, while newer releases follow the system setting.
     */
    private val defaultDarkModeValue = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        AppCompatDelegate.MODE_NIGHT_NO
    } else {
        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }

    val darkModeSetting = preferences.intPreference("PREF_ITEM_DARK_MODE", defaultDarkModeValue)

    /**
     * Read once when the view model is built, so later setDarkMode calls update darkModeSetting
     * but not this value.
     */
    val darkModeValue = preferences.getInt("PREF_ITEM_DARK_MODE", defaultDarkModeValue)

    val accessibilityFlow = accessibilityService.touchExplorationFlow

    val showUpdateOption = remoteConfigService.getBoolean("show_update_option_in_settings", true)

    val updateAvailableFlow = MutableStateFlow(false)

    /**
     * The flow turns true only when the update info task succeeds, an update is available and its
     * version code exceeds 202310250.
     */
    fun observeAppUpdates() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { result ->
            viewModelScope.launch {
                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    updateAvailableFlow.emit(202310250 < result.availableVersionCode())
                } else {
                    updateAvailableFlow.emit(false)
                }
            }
        }
    }

    /**
     * System settings open only when permission is missing. Writing 0 as the mute end leaves
     * notificationsEnabled depending on permission alone.
     */
    fun enableNotifications() {
        if (!permissionManager.permissionFlow.value) {
            permissionManager.openNotificationSettings()
        }
        preferences.edit {
            putLong(environmentProfiles.getPrefixedKey(KEY_MUTE_NOTIFICATION_DATE), 0)
        }
        analytics.logSettingsEvent(eventType = "enabled", settingsType = "notifications", item = "0")
        notificationService.syncSettings(
            key = "changed_settings",
            value = "notifications",
            source = environmentProfiles.getSavedProfileName()
        ).subscribe()
    }

    /**
     * muteDuration is stored as the mute end in epoch seconds, not as a length. A null logName
     * skips analytics but still persists and syncs.
     */
    fun muteNotifications(muteDuration: Long, logName: String?) {
        preferences.edit {
            putLong(environmentProfiles.getPrefixedKey(KEY_MUTE_NOTIFICATION_DATE), muteDuration)
        }
        if (logName != null) {
            analytics.logSettingsEvent(eventType = "disabled", settingsType = "notifications", item = logName)
        }

        Log.d("NotificationServiceX", environmentProfiles.getSavedProfileName())
        notificationService.syncSettings(
            key = "changed_settings",
            value = "notifications",
            source = environmentProfiles.getSavedProfileName()
        ).subscribe()
    }

    /** The hub's notifications switch turned on: notifications come back, and its confirmation is not asked again. */
    fun mute() {
        preferences.edit { putBoolean("PREF_ITEM_MUTE_INFO_SHOWN", true) }
        enableNotifications()
    }

    /**
     * This only persists the mode for darkModeSetting observers; nothing here calls
     * AppCompatDelegate.
     */
    fun setDarkMode(darkMode: Int) {
        preferences.edit {
            putInt("PREF_ITEM_DARK_MODE", darkMode)
        }
    }
}
