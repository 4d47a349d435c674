/*
 * Backs a debug settings screen by exposing SharedPreferences-backed LiveData switches, with
 * setters that write to the keys those switches were built from, plus flows for the config cache
 * time and ad bookings. Environment profiles are fetched, and a built-in production profile is
 * placed first in the list. setSelectedProfile must be called before setMuteDuration does
 * anything. Activating an environment clears that profile's mute, and can switch the remote
 * environment and then sync settings. Notification state combines the permission LiveData with a
 * per-profile mute value stored in seconds. Other actions copy identifiers to the clipboard or
 * send a modified copy of the push group settings as debug info.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.SharedPreferences
import android.util.Log
import android.webkit.WebView

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import base.BaseViewModel

import com.belderex.core.AdManager as AatKitService
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.GlobalAdsRepository
import com.belderex.core.SettingsSyncService
import com.belderex.core.NotificationPermissionManager as PermissionManager
import com.belderex.core.RemoteConfig
import com.belderex.core.models.coredata.Endpoint
import com.belderex.core.models.coredata.EnvironmentProfile

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.config.ConfigRepository
import app.repository.DebugEnvironmentStore as EnvironmentRepository
import app.repository.ThemeRepository
import app.repository.PushGroupSettings as UserPushSettingsRepository
import app.config.ProfileKeys

import homefeature.DebugBookingItem
import app.home.formatMutedUntil as formatRemainingLabel

import utils.AppUtils
import app.analytics.AppSettings
import app.analytics.booleanPreference as booleanLiveData
import app.analytics.combineLatest as combineWith
import app.analytics.intPreference as intLiveData
import app.analytics.longPreference as longLiveData
import app.analytics.stringPreference as stringLiveData
import io.reactivex.disposables.Disposable
import app.analytics.observeUntil
import org.joda.time.format.DateTimeFormat

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import app.remote.CyreZaRemoteService as RemoteService
import com.belderex.core.AnalyticsTracker as Analytics
import app.settings.SettingsUtils
import com.belderex.core.PremiumManager

class DebugSettingsViewModel(
    private val context: Application,
    private val environmentRepository: EnvironmentRepository,
    private val sharedPreferences: SharedPreferences,
    private val configRepository: ConfigRepository,
    private val remoteService: RemoteService,
    private val themeRepository: ThemeRepository,
    private val notificationService: SettingsSyncService,
    private val clipboardManager: ClipboardManager,
    private val userPushSettingsRepository: UserPushSettingsRepository,
    private val settingsUtils: SettingsUtils,
    private val aatKitService: AatKitService,
    private val externalDeviceIdManager: ExternalDeviceIdManager,
    private val permissionManager: PermissionManager,
    private val analytics: Analytics,
    private val globalAdsRepository: GlobalAdsRepository,
    private val premiumManager: PremiumManager,
    private val remoteConfigService: RemoteConfig,
) : BaseViewModel(context) {
    /**
     * Set only through setSelectedProfile and read by setMuteDuration; while null, setMuteDuration
     * writes and syncs nothing.
     */
    private var selectedProfile: EnvironmentProfile? = null
    private var profilesDisposable: Disposable? = null
    /**
     * Filled by loadProfiles, with the production profile first.
     */
    private val profileList = MutableLiveData<List<EnvironmentProfile>>()
    /**
     * True from the start of loadProfiles until its fetch callback runs, whether or not a list
     * arrived.
     */
    private val loading = MutableLiveData(false)
    /**
     * A blank stored name maps to "PRODUCTION", so observers never see an empty name.
     */
    private val selectedProfileName: LiveData<String> =
        sharedPreferences.stringLiveData("PREFS_ITEM_DEBUG_ENV_PROFILE_NAME", "PRODUCTION")
            .map { if (it.isNullOrBlank()) "PRODUCTION" else it }
    private val selectedProfileId =
        sharedPreferences.intLiveData("PREFS_ITEM_DEBUG_ENV_PROFILE_ID", -1)
    /**
     * Each cached-state value from the config repository becomes medium-style date-time text.
     */
    private val profileFlow: Flow<String> =
        configRepository.cachedState.map { DateTimeFormat.mediumDateTime().print(it) }
    private val webViewDebuggable =
        sharedPreferences.booleanLiveData("DEBUG_KEY_WEBVIEW_DEBUGGABLE", false)
    /**
     * The key goes through getPrefixedKey, unlike most switches here, and setActivateAllTeams
     * writes the same prefixed key.
     */
    private val activateAllTeams: LiveData<Boolean> =
        sharedPreferences.booleanLiveData(environmentRepository.getPrefixedKey("DEBUG_KEY_ACTIVATE_ALL_TEAMS"), false)
    private val testAatKit =
        sharedPreferences.booleanLiveData("DEBUG_TEST_AATKIT", false)
    /**
     * The default is whatever AppUtils.isTablet returns for this context, so the default can
     * differ between devices.
     */
    private val debugShake =
        sharedPreferences.booleanLiveData("DEBUG_KEY_DEBUG_SHAKE", AppUtils.isTablet(context))
    private val remoteAnalyticsDebug =
        sharedPreferences.booleanLiveData("DEBUG_KEY_REMOTE_ANALYTICS_DEBUG", false)
    private val forceAds =
        sharedPreferences.booleanLiveData("DEBUG_KEY_FORCE_ADS", false)
    private val contentAdDebug =
        sharedPreferences.booleanLiveData("DEBUG_CONTENT_AD_DEBUG", false)
    /**
     * The default is read from premiumManager.isPremium() once, when the view model is built.
     */
    private val forcePremium =
        sharedPreferences.booleanLiveData("force_premium_key", premiumManager.isPremium())
    private val showFrameRate =
        sharedPreferences.booleanLiveData("DEBUG_SHOW_FRAME_RATE", false)
    private val experimentalFirebasePrefs = sharedPreferences.booleanLiveData(
            "use_experimental_firebase_prefs", false
        )
    private val alwaysShowRatePopup =
        sharedPreferences.booleanLiveData("debug_always_show_rate_popup", false)
    /**
     * Re-emits when either flow emits; each competition condition becomes one item flagged by
     * whether the bookings list contains it, so an empty condition list gives an empty list.
     */
    private val globalAdBookings: Flow<List<DebugBookingItem>> =
        combine(
            globalAdsRepository.competitionFlow,
            globalAdsRepository.bookingsFlow
        ) { conditions, bookings ->
            conditions.map { DebugBookingItem(bookings.contains(it), it) }
        }

    // Non-production profiles start out muted until a duration is stored.
    private fun muteDurationLiveData(profile: EnvironmentProfile) =
        sharedPreferences.longLiveData(
            environmentRepository.getPrefixedKey("PREF_ITEM_NOTIFICATION_MUTE_DURATION", profile),
            if (profile.profileName == "" || profile.profileName == "PRODUCTION") 0L else Long.MAX_VALUE
        )

    /**
     * Starts a config load, passing true, and returns the Job so the caller can cancel or await
     * it.
     */
    fun observeConfig(): Job =
        configRepository.launchConfigLoad(true)

    fun getActivateAllTeams(): LiveData<Boolean> = activateAllTeams
    fun getAlwaysShowRatePopup() = alwaysShowRatePopup
    fun getWebViewDebuggable() = webViewDebuggable
    fun getContentAdDebug() = contentAdDebug
    fun getSelectedProfileName(): LiveData<String> = selectedProfileName

    /**
     * Notifications count as enabled only while permission is granted and the stored mute value
     * lies in the past, in epoch seconds. Example: with a stored 1,700,000,000 and now at
     * 1,700,000,100 s, the mute has expired, so the result equals the permission; Long.MAX_VALUE
     * never expires.
     */
    fun observeNotificationEnabled(profile: EnvironmentProfile): LiveData<Boolean> {
        val muteDuration = muteDurationLiveData(profile)
        return permissionManager.permission
            .combineWith(muteDuration.map { it < System.currentTimeMillis() / 1000 })
            .map { (enabled, muteExpired) -> enabled && muteExpired }
    }

    fun getDebugShake() = debugShake
    fun getSelectedProfileId() = selectedProfileId
    fun getProfileListLive(): LiveData<List<EnvironmentProfile>> =
        profileList

    /**
     * Returns the same external device id that it puts on the clipboard, so the caller can show
     * it.
     */
    fun copyExternalDeviceId(): String {
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                "simple text",
                externalDeviceIdManager.getExternalDeviceId()
            )
        )
        return externalDeviceIdManager.getExternalDeviceId()
    }
    fun getForceAds() = forceAds
    fun getForcePremium() = forcePremium
    fun getGlobalAdBookings(): Flow<List<DebugBookingItem>> = globalAdBookings
    fun getProfileFlow(): Flow<String> = profileFlow
    fun getRemoteConfigService(): RemoteConfig = remoteConfigService
    fun getRemoteAnalyticsDebug() = remoteAnalyticsDebug
    fun getShowFrameRate() = showFrameRate
    fun getTestAatKit() = testAatKit

    /**
     * The label comes from formatRemainingLabel, which is given the permission flag, the raw
     * stored mute value and true; it updates when either source changes.
     */
    fun observeMuteStatus(profile: EnvironmentProfile): LiveData<String> {
        val muteDuration = muteDurationLiveData(profile)
        return permissionManager.permission.combineWith(muteDuration)
            .map { (enabled, duration) ->
                formatRemainingLabel(
                    context.applicationContext,
                    enabled,
                    duration,
                    true
                )
            }
    }
    fun getExperimentalFirebasePrefs() =
        experimentalFirebasePrefs

    fun getLoadingState(): MutableLiveData<Boolean> {
        return loading
    }

    /**
     * Rebuilds profileList on every call; the fetch result replaces the list rather than adding to
     * it.
     */
    fun loadProfiles() {
        loading.value = true
        // Only the list argument of the callback is read; when no list arrives, the screen still
        // gets the production profile alone.
        profilesDisposable = environmentRepository.fetchEnvironmentProfiles().subscribe { list, _ ->
            getLoadingState().value = false
            if (list != null) {
                // Puts the production profile in front of the fetched ones
                profileList.value = list.reversed().plus(
                    EnvironmentProfile(
                        -1, "PRODUCTION", "PRODUCTION", "", "",
                        listOf(
                            Endpoint(0, -1, "DATA", remoteService.getDataUrl()),
                            Endpoint(1, -1, "USER", remoteService.getUserUrl()),
                            Endpoint(2, -1, "IMAGE", remoteService.getImageBaseUrl())
                        )
                    )
                ).reversed()
            } else {
                profileList.value = listOf(
                    EnvironmentProfile(
                        -1, "PRODUCTION", "PRODUCTION", "", "",
                        listOf(
                            Endpoint(0, -1, "DATA", remoteService.getDataUrl()),
                            Endpoint(1, -1, "USER", remoteService.getUserUrl()),
                            Endpoint(2, -1, "IMAGE", remoteService.getImageBaseUrl())
                        )
                    )
                )
            }
        }
    }

    /**
     * The duration is stored as given, under the selected profile's prefixed mute key, in the same
     * units observeNotificationEnabled compares against now in seconds.
     */
    fun setMuteDuration(duration: Long) {
        val profile = selectedProfile
        if (profile != null) {
            sharedPreferences.edit {
                putLong(
                    environmentRepository.getPrefixedKey("PREF_ITEM_NOTIFICATION_MUTE_DURATION", profile),
                    duration
                )
            }
            // The settings sync runs inside the switchEnvironment callback, so it is sent for the
            // profile that was just switched to.
            remoteService.switchEnvironment(profile) {
                notificationService.syncSettings(
                    "changed_settings",
                    "notification_change_env",
                    profile.profileName,
                    true
                )
            }
        }
    }

    /**
     * Clears the mute for this profile. activateProfile passes sendUpdate = false to store that
     * value without switching the remote environment.
     */
    fun activateEnvironment(
        profile: EnvironmentProfile,
        sendUpdate: Boolean = true
    ) {
        // When the permission flow reports no permission, a refresh is requested so the permission
        // state can be re-read.
        if (!permissionManager.permissionFlow.value) {
            permissionManager.signalRefresh()
        }
        sharedPreferences.edit {
            // Writing 0 marks the mute as already expired, so notifications follow the permission
            // alone.
            putLong(
                environmentRepository.getPrefixedKey("PREF_ITEM_NOTIFICATION_MUTE_DURATION", profile),
                0L
            )
        }
        // With sendUpdate, the remote environment is switched first and settings are synced for
        // this profile in its callback.
        if (sendUpdate) {
            remoteService.switchEnvironment(profile) {
                notificationService.syncSettings(
                    "changed_settings",
                    "notification_change_env",
                    profile.profileName,
                    true
                )
            }
        }
    }

    fun copyAppVersion() {
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                "simple text",
                AppSettings.buildNumber.toString()
            )
        )
    }

    /** Copies the stored purchase (product and token) to the clipboard; the message says what was copied. */
    fun copyPurchaseTokens(): String {
        val token = premiumManager.purchaseToken()
        clipboardManager.setPrimaryClip(ClipData.newPlainText("simple text", "${premiumManager.productId()}: $token"))
        return if (token.isBlank()) "No purchase order stored." else "Purchase orders copied to clipboard."
    }

    /** When Remote Config was last fetched, as its repository stores it. */
    fun getRemoteConfigStatus(): String = sharedPreferences.getLong("last_fetch_time", 0L)
        .let { if (it == 0L) "Not fetched yet" else "Last fetch: " + DateTimeFormat.mediumDateTime().print(it) }

    fun copyUserToken() {
        clipboardManager.setPrimaryClip(
            ClipData.newPlainText(
                "simple text",
                AppUtils.pushToken(sharedPreferences)
            )
        )
    }

    fun markOnboardingShown() {
        sharedPreferences.edit().putBoolean("SHOULD_SHOW_ONBOARDING", true).apply()
    }

    /**
     * Each non-null emission from the repository is handled again, and each sends one debug
     * report.
     */
    fun syncPushSettings() {
        userPushSettingsRepository.pushGroupSettingsLiveData.observe(this) { settings ->
            if (settings != null) {
                // The deep copy lets the settings values be overwritten without changing the
                // object the repository holds.
                val settingsCopy = settings.deepCopy()
                // Users for whom isNotEngaged is false get every settings key set to [0]; if it is
                // true and isEngagedUser is also true, every key gets 63 ones; otherwise the copy
                // is sent unchanged.
                if (!AppUtils.isNotEngaged(sharedPreferences, environmentRepository.getSavedProfileName())) {
                    val array = JsonArray()
                    array.add(0)
                    // The same array instance is assigned to every key; the keys are only
                    // replaced, never added or removed, while iterating.
                    for (key in settingsCopy.getAsJsonObject("settings").keySet()) {
                        settingsCopy.getAsJsonObject("settings").add(key, array)
                    }
                } else if (AppUtils.isEngagedUser(sharedPreferences, environmentRepository.getSavedProfileName())) {
                    val array = JsonArray()
                    repeat(63) { array.add(1) }
                    for (key in settingsCopy.getAsJsonObject("settings").keySet()) {
                        settingsCopy.getAsJsonObject("settings").add(key, array)
                    }
                }
                // Sending runs in viewModelScope, so it is cancelled with the view model; any
                // Throwable is printed and not rethrown.
                viewModelScope.launch {
                    try {
                        // The message embeds the current push token read from SharedPreferences.
                        val message =
                            "INTERNAL DEBUG MESSAGE - TOKEN: ${AppUtils.pushToken(sharedPreferences)}"
                        settingsUtils.sendDebugInfo(
                            message,
                            "debug@app.example",
                            settingsCopy
                        )
                        Log.d("UTILS", "Success")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Writes the prefixed key behind activateAllTeams and then syncs under the saved profile name;
     * subscribe() starts the sync without handling its result.
     */
    fun setActivateAllTeams(activate: Boolean) {
        sharedPreferences.edit {
            putBoolean(
                environmentRepository.getPrefixedKey("DEBUG_KEY_ACTIVATE_ALL_TEAMS"),
                activate
            )
        }
        notificationService.syncSettings(
            "changed_settings",
            "notification_all_teams",
            environmentRepository.getSavedProfileName()
        )
            .subscribe()
    }

    /**
     * Writing under the LiveData's own key keeps the switch and the stored value on one entry; the
     * other simple setters below follow the same pattern.
     */
    fun setContentAdDebug(debug: Boolean) {
        sharedPreferences.edit {
            putBoolean(
                contentAdDebug.key,
                debug
            )
        }
    }

    fun setDebugShake(debugShake: Boolean) {
        sharedPreferences.edit { putBoolean(this@DebugSettingsViewModel.debugShake.key, debugShake) }
    }

    /**
     * Only a profile with no stored notification-enabled entry gets its mute reset, with no remote
     * switch; the profile is saved in every case.
     */
    fun activateProfile(profile: EnvironmentProfile) {
        if (!sharedPreferences.contains(ProfileKeys.forProfile("PREF_ITEM_NOTIFICATION_ENABLED", profile.profileName))) {
            activateEnvironment(profile, false)
        }
        environmentRepository.saveProfile(profile)
    }

    fun setForceAds(forceAds: Boolean) {
        sharedPreferences.edit { putBoolean(this@DebugSettingsViewModel.forceAds.key, forceAds) }
    }

    /**
     * The flag is stored before refreshAatKit runs; refreshAatKit is called only when premium is
     * turned on, and the sync is sent for both values.
     */
    fun setForcePremium(forcePremium: Boolean) {
        sharedPreferences.edit { putBoolean(this@DebugSettingsViewModel.forcePremium.key, forcePremium) }
        if (forcePremium) refreshAatKit()
        notificationService.syncSettings(
            "changed_settings",
            "force_premium",
            environmentRepository.getSavedProfileName()
        )
            .subscribe()
    }

    fun setSelectedProfile(profile: EnvironmentProfile?) {
        selectedProfile = profile
    }

    fun setRemoteAnalyticsDebug(debug: Boolean) {
        val edit = sharedPreferences.edit()
        edit.putBoolean(
            remoteAnalyticsDebug.key,
            debug
        )
        edit.apply()
    }

    fun setShowFrameRate(showFrameRate: Boolean) {
        val edit = sharedPreferences.edit()
        edit.putBoolean(
            this@DebugSettingsViewModel.showFrameRate.key,
            showFrameRate
        )
        edit.apply()
    }

    fun setAlwaysShowRatePopup(showRatePopup: Boolean) {
        val edit = sharedPreferences.edit()
        edit.putBoolean(
            alwaysShowRatePopup.key,
            showRatePopup
        )
        edit.apply()
    }

    fun setTestAatKit(testAatKit: Boolean) {
        sharedPreferences.edit { putBoolean(this@DebugSettingsViewModel.testAatKit.key, testAatKit) }
    }

    /**
     * The flag is stored first, then analytics is turned on or off to match it, and then Remote
     * Config is reloaded.
     */
    fun setExperimentalFirebasePrefs(useFirebase: Boolean) {
        val preferences = sharedPreferences.edit()
        preferences.putBoolean(
            experimentalFirebasePrefs.key,
            useFirebase
        )
        preferences.apply()
        analytics.setEnabled(useFirebase)
        remoteConfigService.reload()
    }

    /**
     * Applies the debugging flag to WebView right away and stores it, so the switch LiveData
     * reflects the new value.
     */
    fun setWebViewDebuggable(debuggable: Boolean) {
        WebView.setWebContentsDebuggingEnabled(debuggable)
        sharedPreferences.edit().putBoolean(webViewDebuggable.key, debuggable).apply()
    }

    /**
     * Calls onAppPaused on the ad service.
     */
    fun refreshAatKit() {
        aatKitService.onAppPaused()
    }

    /**
     * Passes each value to clearActiveTeams once the predicate sees non-null settings.
     */
    fun observeNotificationSettings() {
        userPushSettingsRepository.pushGroupSettingsLiveData.observeUntil({ it != null }) { clearActiveTeams(it) }
    }

    /**
     * For every team key in the settings, removes the prefixed active-teams entry if present; null
     * settings or missing entries do nothing.
     */
    private fun clearActiveTeams(settings: JsonObject?) {
        settings?.keySet()?.forEach { team ->
            val key =
                environmentRepository.getPrefixedKey("PREF_ITEM_ACTIVE_TEAMS_$team")
            if (sharedPreferences.contains(key)) {
                val editor = sharedPreferences.edit()
                editor.remove(key)
                editor.apply()
            }
        }
    }
}
