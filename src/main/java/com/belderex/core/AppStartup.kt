/*
 * Runs the app's launch sequence as soon as an instance is built: it records a start time, starts
 * a user-settings worker, activates remote config, then takes one of two paths based on a stored
 * first-start flag. The first-start path loads config, stores install facts and sends a
 * first-start settings sync. The returning path loads config (forced after a version change),
 * counts the launch, preloads team icons and checks retention milestones. When the chain ends,
 * onConfigLoaded applies remote values to ad and attribution services and sets readyState to true.
 */
package com.belderex.core

import ads.aatkit.AdLibraryService
import com.belderex.core.AnalyticsTracker as Analytics
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import com.belderex.core.models.TeamIconCache
import app.config.ConfigRepository
import app.config.TeamIconStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import remote.RemoteService
import app.settings.ImageLoaderService
import app.settings.SettingsHelper
import usecase.LaunchUserSettingsWorkerUseCase
import xi.b_2
import xi.d_2
import xi.f_2

class AppStartup(
    application: Application,
    private val sharedPrefs: SharedPreferences,
    private val configRepository: ConfigRepository,
    private val remoteConfigService: RemoteConfig,
    private val firebaseMessagingService: PushSetup,
    private val aatKitService: AdManager,
    private val adjustService: AdjustService,
    private val notificationService: SettingsSyncService,
    private val imageLoaderService: ImageLoaderService,
    private val remoteService: RemoteService,
    private val analytics: Analytics,
    private val scope: CoroutineScope,
    private val launchUserSettingsWorkerUseCase: LaunchUserSettingsWorkerUseCase
) {
    /**
     * Launch start in milliseconds, set in startConfigFlow; handleFirstStart measures the config
     * fetch duration against it.
     */
    private var startTime: Long = 0
    private var resources: Resources = application.resources
    /**
     * Backs readyState; starts false and is set to true only at the end of onConfigLoaded.
     */
    private val _readyState = androidx.lifecycle.d0_2(false)

    /**
     * Construction itself starts the launch chain, so every injected dependency must already be
     * usable; onConfigLoaded is attached to the chain's end.
     */
    init {
        startConfigFlow(application)
            .b { onConfigLoaded(it) }
            .o()
    }

    fun getStartTime(): Long = startTime

    // ============== START CONFIG FLOW ==============
    private fun startConfigFlow(application: Application): b_2 {
        startTime = System.currentTimeMillis()
        // Defaults to true, so an install with no stored flag takes the first-start branch;
        // handleFirstStart later writes false.
        val firstStart = sharedPrefs.getBoolean("PREF_FIRST_START", true)

        Log.d("REMOTE_CONFIG_FETCH", firstStart.toString())

        launchUserSettingsWorkerUseCase.invoke()

        // Activate Remote Config
        remoteConfigService.activate()

        // First start loads config without forcing, records install facts, then syncs settings;
        // later starts load config, forced when the stored version name differs, then run the
        // returning-launch work.
        return if (firstStart) {
            remoteConfigService.getInfo()
                .b(b_2.g { fetchConfigRemote() })
                .h { handleFirstStart() }
                .b(b_2.g { sendInAppFirstStartEvent() })
        } else {
            remoteConfigService.getInfo()
                .b(b_2.g { fetchRemoteConfig(application) })
                .h { handleReceivingApp(application) }
        }
    }

    // ============== CONFIG FETCH ==============
    private fun fetchConfigRemote(): f_2 {
        println("fetch core")
        return fetchConfigSingle()
    }

    private fun fetchRemoteConfig(application: Application): f_2 {
        val isNewVersion = hasVersionChanged(application)
        return fetchConfigSingle(isNewVersion)
    }

    /**
     * Bridges the coroutine-based repository into the returned chain: completion is signalled only
     * after the load job has joined, so the next step sees the loaded config.
     */
    private fun fetchConfigSingle(forceLatest: Boolean = false): b_2 {
        return b_2.f { emitter ->
            scope.launch {
                configRepository.launchConfigLoad(isForced = forceLatest)
                    .join()
                emitter.onComplete()
            }
        }
    }

    // ============== FIRST START PROCESSING ==============
    private fun handleFirstStart() {
        // Elapsed time from launch start, covering the remote-config info request and the config
        // load.
        val diff = System.currentTimeMillis() - startTime
        Log.d("REMOTE_CONFIG_FETCH_DUR", "${diff}ms")

        // Example: a 3200 ms fetch sets SHOULD_SHOW_ONBOARDING, while a 4000 ms fetch leaves it
        // unset and tracks an onboarding skip.
        if (diff <= 3500) {
            sharedPrefs.edit { putBoolean("SHOULD_SHOW_ONBOARDING", true) }
        } else {
            analytics.trackOnboarding("skip")
        }

        // Writing PREF_FIRST_START false sends every later launch to the returning branch;
        // userHasAppSince is stored in epoch seconds.
        sharedPrefs.edit {
            putBoolean("isTablet", resources.getBoolean(R.bool.isTablet))
            putBoolean("PREF_FIRST_START", false)
            putInt("useCount", sharedPrefs.getInt("useCount", 0) + 1)
            putLong("userHasAppSince", System.currentTimeMillis() / 1000L)
        }
        analytics.trackFirstStart()
    }

    /**
     * The native stack size is read as a Long and narrowed to Int; the banner flag falls back to
     * false when remote config has no value.
     */
    private fun onConfigLoaded(observer: d_2) {
        adjustService.setInactivityTimeout(
            remoteConfigService.getLong("adjust_long_session_seconds")
        )
        AdLibraryService.nativePlacement?.setBufferSize(
            remoteConfigService.getLong("ads_native_stack_size").toInt()
        )
        AdLibraryService.setBannerBelowNavBar(
            remoteConfigService.getBoolean("banner_below_navigation_bar", false)
        )
        _readyState.m(true)
    }

    private fun sendInAppFirstStartEvent(): f_2 {
        return notificationService.syncSettings("first_start", "initial_app_start")
    }

    /**
     * Bumps useCount, enables item notifications after a version change, starts the icon preload
     * without waiting for it, then checks the loyalty and retention thresholds.
     */
    private fun handleReceivingApp(application: Application) {
        sharedPrefs.edit {
            putInt("useCount", sharedPrefs.getInt("useCount", 0) + 1)
        }

        val ss = TeamIconStore(remoteService.getService(2), sharedPrefs)

        // -1 when icons have never been synced; passed to the store as the last sync time.
        val lastIconLoads = sharedPrefs.getLong("lastIconSync", -1L)

        val pushToken = SettingsHelper.getPushToken(sharedPrefs)
        if (!pushToken.startsWith("ID_")) {
            SettingsHelper.getPushToken(sharedPrefs).startsWith("APA")
        }

        if (hasVersionChanged(application)) {
            enableItemNotifications()
        }

        preloadTeamIcons(ss, lastIconLoads).o()

        // Example: with the default threshold of 7, a user installed 8 days ago passes this check.
        if (SettingsHelper.getDaysSinceInstall(sharedPrefs) > remoteConfigService.getLong(
                "loyal_user_after_days", 7L
            )
        ) {
            adjustService.trackToken("")
        }
        trackRetentionDays(application)
    }

    /**
     * Each milestone is checked in turn and recorded at most once through its own flag.
     */
    private fun trackRetentionDays(application: Application) {
        trackRetentionOnce(application, "DAY_1_ROLLING_RETENTION_KEY", "d1_rolling_retention", "", 1)
        trackRetentionOnce(application, "DAY_3_ROLLING_RETENTION_KEY", "d3_rolling_retention", "", 3)
        trackRetentionOnce(application, "DAY_7_ROLLING_RETENTION_KEY", "d7_rolling_retention", "", 7)
        trackRetentionOnce(application, "DAY_14_ROLLING_RETENTION_KEY", "d14_rolling_retention", "", 14)
        trackRetentionOnce(application, "DAY_30_ROLLING_RETENTION_KEY", "d30_rolling_retention", "", 30)
    }

    private fun trackRetentionOnce(
        application: Application,
        key: String,
        eventName: String,
        token: String,
        days: Int
    ): Boolean {
        // Uses a separate preferences file, not the injected sharedPrefs, for both the install
        // date and the once-only flags.
        val prefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // Example: at 8 calendar days since install, days 1, 3 and 7 are reached; each fires once
        // and sets its flag so later launches skip it, while 14 and 30 wait.
        val reached = SettingsHelper.getCalendarDaysSinceInstall(prefs) >= days
        if (!prefs.getBoolean(key, false) && reached) {
            adjustService.trackToken(token)
            analytics.trackRetention(eventName)
            prefs.edit { putBoolean(key, true) }
        }
        return reached
    }

    // ============== TEAM ICONS ==============
    private fun preloadTeamIcons(store: TeamIconStore, lastSync: Long): b_2 {
        // Completes only after every non-negative team id is visited and the sync time, in
        // seconds, is saved; a load error is printed and passed on as the chain's error.
        return b_2.f { emitter ->
            store.load(lastSync)
                .n({ teams: TeamIconCache ->
                    for (teamId in teams.teamsId) {
                        if (teamId >= 0) {
                            prefetchTeamIcon(teamId)
                        }
                    }
                    store.saveSyncTime(SettingsHelper.getNowSeconds())
                    emitter.onComplete()
                }, { error ->
                    error.printStackTrace()
                    emitter.onError(error)
                })
        }.m()
    }

    private fun prefetchTeamIcon(teamId: Int) {}

    // ============== VERSION TRACKING ==============
    private fun getAppVersionName(application: Application): String? {
        val info = application.packageManager
            ?.getPackageInfo(application.packageName, 0)
        return info?.versionName
    }

    /**
     * A missing stored value compares as "5.0.0", and a null current version name also counts as
     * changed; example: stored "5.0.0" against current "5.1.0" returns true.
     */
    private fun hasVersionChanged(application: Application): Boolean {
        val stored = sharedPrefs.getString("version_name", "5.0.0")
        val current = getAppVersionName(application)
        return stored != current
    }

    /**
     * Acts only when the flag is stored as false, since a missing flag defaults to true; it then
     * re-enables the flag and stores the mute duration as epoch seconds of the truncated value.
     */
    private fun enableItemNotifications() {
        if (!sharedPrefs.getBoolean("PREF_ITEM_NOTIFICATION_ENABLED", true)) {
            sharedPrefs.edit {
                putBoolean("PREF_ITEM_NOTIFICATION_ENABLED", true)
                val oneYearLater = to.b_2.I()
                    .R(1)
                val utcDateTime = SettingsHelper.truncate(oneYearLater)
                putLong(
                    "PREF_ITEM_NOTIFICATION_MUTE_DURATION",
                    SettingsHelper.toEpochSeconds(utcDateTime)
                )
            }
        }
    }

    // ============== LIVE DATA ==============
    val readyState: LiveData<Boolean> get() = _readyState

    companion object
}
