/*
 * Runs app startup as soon as the controller is built. It waits for a remote config fetch and
 * loads core data from the repository, falling back to bundled defaults on error. It then applies
 * remote-config values to the ad and attribution services and flips readyState to true. A first
 * start records install preferences and syncs notification settings. Later starts count uses, may
 * reset notification mute, sync user settings and team icons, and log retention milestones. The
 * steps share state through SharedPreferences keys such as useCount, version_name, lastUserSync
 * and lastIconSync.
 */
package com.belderex.core

import com.belderex.core.AnalyticsTracker as Analytics
import ads.aatkit.AdLibraryService
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import androidx.lifecycle.LiveData
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.remote.CyreZaRemoteService
import app.repository.CoreDataRepository
import app.repository.TeamIconRepository
import app.analytics.AppSettings
import app.analytics.ImagePrefetcher
import app.analytics.Resource
import app.analytics.observeUntilWith
import app.analytics.toCompletable
import com.belderex.Constants
import com.google.gson.Gson
import org.joda.time.DateTime

/**
 * Constructing this class starts network, disk and preference work at once, so it should be
 * created only once per process.
 */
class StartupController(
        application: Application,
        private val sharedPrefs: SharedPreferences,
        private val coreDataRepository: CoreDataRepository,
        private val remoteConfigService: RemoteConfig,
        private val firebaseMessagingService: NotificationInitializer,
        private val aatKitService: AdManager,
        private val adjustService: AdjustRevenueTracker,
        private val notificationService: SettingsSyncService,
        private val imageLoaderService: ImagePrefetcher,
        private val remoteService: CyreZaRemoteService,
        private val analytics: Analytics
) {

    /**
     * PREF_FIRST_START is read with a default of true, so a missing key means a first start. The
     * retention flags are stored in the separate "ta4PrefFile" preferences, not in sharedPrefs.
     */
    companion object {
        private const val PREF_FIRST_START = "PREF_FIRST_START"
        private const val PREF_ITEM_NOTIFICATION_ENABLED = "PREF_ITEM_NOTIFICATION_ENABLED"
        private const val PREF_ITEM_NOTIFICATION_MUTE_DURATION = "PREF_ITEM_NOTIFICATION_MUTE_DURATION"
        private const val DAY_1_ROLLING_RETENTION_KEY = "DAY_1_ROLLING_RETENTION_KEY"
        private const val DAY_3_ROLLING_RETENTION_KEY = "DAY_3_ROLLING_RETENTION_KEY"
        private const val DAY_7_ROLLING_RETENTION_KEY = "DAY_7_ROLLING_RETENTION_KEY"
        private const val DAY_14_ROLLING_RETENTION_KEY = "DAY_14_ROLLING_RETENTION_KEY"
        private const val DAY_30_ROLLING_RETENTION_KEY = "DAY_30_ROLLING_RETENTION_KEY"
    }

    /**
     * Starts false and is set with postValue, so the final step may run off the main thread.
     */
    private val ready = androidx.lifecycle.MutableLiveData<Boolean>(false)

    /**
     * Wall-clock milliseconds, captured in init before any startup work begins.
     */
    val startTime: Long
    private val resources: Resources = application.resources

    val readyState: LiveData<Boolean>
        get() = ready


    init {
        startTime = System.currentTimeMillis()

        val progress = startUp(application)
        // applyRemoteSettings runs only after the chosen startup chain completes, so it reads
        // remote-config values after the fetch has finished.
        progress
                .andThen(CompletableSource { applyRemoteSettings(it) })
                .subscribe()
    }

    /**
     * Missing remote values fall back to -1 or false. The native buffer size is converted with
     * toInt, so -1L becomes -1. If nativePlacement is null, that setting is skipped.
     */
    private fun applyRemoteSettings(it: CompletableObserver) {
        adjustService.trackDelay = remoteConfigService.getLong("adjust_long_session_seconds", -1L)
        AdLibraryService.nativePlacement?.apply { this.setBufferSize(remoteConfigService.getLong("ads_native_stack_size", -1L).toInt()) }
        AdLibraryService.setBannerBelowNavBar(remoteConfigService.getBoolean("banner_below_navigation_bar", false))
        ready.postValue(true)
    }

    private fun startUp(application: Application): Completable {
            // On a first start, a failure in either the config fetch or the core-data fetch falls
            // through to the bundled defaults. completeFirstStart runs only once the core data is
            // in place. onErrorComplete keeps a failed notification sync from blocking readiness.
            return if(sharedPrefs.getBoolean(PREF_FIRST_START, true)) {
                remoteConfigService.onSuccessfulFetch()
                        .andThen(Completable.defer { fetchCore(application) })
                        .onErrorResumeNext({
                            println("error default core")
                            defaultCoreData() }
                        )
                        .doOnComplete { completeFirstStart() }
                        .andThen(Completable.defer{notificationService.syncSettings("first_start")}.onErrorComplete())
            } else { remoteConfigService.onSuccessfulFetch()
                    .andThen(Completable.defer { createCoreData(application, isVersionChanged(application)) })
                    .onErrorResumeNext({
                        defaultCoreData()}
                    )
                    .doOnComplete {
                        onSessionStart(application)
                    }
            }

    }

    /**
     * The first-start fetch never forces a refresh.
     */
    private fun fetchCore(application: Application): CompletableSource {
        println("fetch core")
        return createCoreData(application, false)
    }

    private fun onSessionStart(application: Application) {
        sharedPrefs.edit().apply {
            // Counts every returning session. completeFirstStart has already set the count to 1
            // for the first one.
            val nextUseCount = sharedPrefs.getInt("useCount", 0) + 1
            putInt("useCount", nextUseCount)
            apply()
        }
        val iconRepository = TeamIconRepository(remoteService.getApi(Constants.IMAGE_API), sharedPrefs)
        val lastIconSync = sharedPrefs.getLong("lastIconSync", -1)
        // Tokens starting with "ID_" or "APA" count as already subscribed, which forces a settings
        // sync even when the sync interval has not elapsed.
        val already_subscribed = AppSettings.getNotificationToken(sharedPrefs).startsWith("ID_") || AppSettings.getNotificationToken(sharedPrefs).startsWith("APA")
        // This must run before shouldSyncUser, because that method stores the current
        // version_name, after which isVersionChanged returns false.
        if(isVersionChanged(application)){
            applyDefaultNotificationMute()
        }
         if(shouldSyncUser(application) || already_subscribed){
            // The icon sync starts only after the notification sync completes. Errors from either
            // are printed and otherwise ignored.
            notificationService.syncSettings("periodical").doOnComplete {

                runImageSync(iconRepository, lastIconSync)
            }.subscribe({}, { error -> error.printStackTrace() })
        }
        else{
            Completable.complete()
        }
        // Runs on every session once the app age exceeds the threshold (default 7 days), not just
        // once.
        if (AppSettings.getAppAgeDays(sharedPrefs) > remoteConfigService.getLong("loyal_user_after_days", 7L)) {
            adjustService.trackToken("")
        }
        trackRetentionMilestones(application)
    }

    private fun runImageSync(iconRepository: TeamIconRepository, lastIconSync: Long) {
        syncImages(iconRepository, lastIconSync).subscribe()
    }

    private fun applyDefaultNotificationMute() {
        // Acts only when notifications were turned off. It re-enables them and stores a mute end
        // time one year ahead, in seconds after AppSettings truncation.
        if(!sharedPrefs.getBoolean(PREF_ITEM_NOTIFICATION_ENABLED,true)) {
            sharedPrefs.edit().apply {
                putBoolean(PREF_ITEM_NOTIFICATION_ENABLED, true)
                val nextYear = with(AppSettings) { DateTime.now().plusYears(1).truncate() }
                putLong(PREF_ITEM_NOTIFICATION_MUTE_DURATION, with(AppSettings) { nextYear.timestampSeconds })
                apply()
            }
        }
    }

    private fun shouldSyncUser(application: Application): Boolean {
        // A missing lastUserSync reads as -1, which makes the elapsed time roughly the whole epoch
        // in seconds, so a sync is due.
        val lastUserSync = sharedPrefs.getLong("lastUserSync", -1)
        val timeSinceLastSync = System.currentTimeMillis() / 1000 - lastUserSync
        val versionChanged = isVersionChanged(application)
        // Side effect: stores the current version name, so later version checks in this session
        // read as unchanged.
        if (versionChanged) {
            sharedPrefs.edit()
                    .putString("version_name", getVersionName(application))
                    .apply()
        }
        return versionChanged || timeSinceLastSync >= syncIntervalSeconds()
    }

    private fun syncIntervalSeconds(): Long {
        // Reads FirebaseRemoteConfig directly rather than remoteConfigService. For example, 24
        // hours gives 86400 seconds. A value of 0 makes every session due for a sync.
        val hoursBetweenSync = FirebaseRemoteConfig.getInstance().getLong("hours_between_user_sync")
        return TimeUnit.HOURS.toSeconds(hoursBetweenSync)
    }

    private fun completeFirstStart() {
        println("complete fetch core prefs")
        // Records the tablet flag, clears the first-start marker, sets useCount (to 1 when absent)
        // and stores the install time in epoch seconds.
        sharedPrefs.edit().apply {
            putBoolean("isTablet", resources.getBoolean(R.bool.is_tablet))
            putBoolean(PREF_FIRST_START, false)
            val nextUseCount = sharedPrefs.getInt("useCount", 0) + 1
            putInt("useCount", nextUseCount)
            putLong("userHasAppSince", System.currentTimeMillis() / 1000)
            apply()
        }
        analytics.logFirstAppStart()

    }

    private fun syncImages(iconRepository: TeamIconRepository, lastIconSync: Long): Completable {
        // Calls onTeamSynced for each non-negative team id. lastIconSync is saved only on success.
        // Errors are printed, then swallowed by onErrorComplete, so the returned Completable
        // always completes.
        val sync = Completable.create { emitter ->
            iconRepository.fetchTeamIcons(lastIconSync).subscribe({ iconCache ->
                        iconCache.teamsId.forEach {
                            if (it >= 0) {
                                onTeamSynced(it)
                            }
                        }
                        iconRepository.saveLastIconSync(AppSettings.currentTimeSeconds())
                        emitter.onComplete()
                    }, { error -> error.printStackTrace()
                        emitter.onError(error) })
        }.onErrorComplete()
        return sync
    }

    private fun onTeamSynced(i: Int) {
        // No per-team work is done after an icon sync.
    }

    private fun trackRetentionMilestones(application: Application) {
        // Each threshold is checked and flagged on its own. For example, at a calendar age of 4
        // days the d1 and d3 events fire if not already sent, while d7, d14 and d30 wait.
        trackRetentionOnce(application, DAY_1_ROLLING_RETENTION_KEY, "d1_rolling_retention", "", 1)

        trackRetentionOnce(application, DAY_3_ROLLING_RETENTION_KEY, "d3_rolling_retention", "", 3)

        trackRetentionOnce(application, DAY_7_ROLLING_RETENTION_KEY, "d7_rolling_retention", "", 7)

        trackRetentionOnce(application, DAY_14_ROLLING_RETENTION_KEY, "d14_rolling_retention", "", 14)

        trackRetentionOnce(application, DAY_30_ROLLING_RETENTION_KEY, "d30_rolling_retention", "", 30)
    }

    /**
     * The flag is written only when the threshold is reached, so each event is sent at most once.
     * The return value reports whether the age reached the threshold, whether or not the event was
     * sent now.
     */
    private fun trackRetentionOnce(application: Application, keyDay1RollingRetention: String, eventD1RollingRetention: String, adjustTokenDay1RollingRetention: String, daysSinceInstall: Int): Boolean {
        val preferences = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        val wasDay1 = AppSettings.getAppAgeDaysCalendar(preferences) >= daysSinceInstall
        if (!preferences.getBoolean(keyDay1RollingRetention, false)) {
            if (wasDay1) {
                adjustService.trackToken(adjustTokenDay1RollingRetention)
                analytics.logSimpleEvent(eventD1RollingRetention)
                preferences.edit().putBoolean(keyDay1RollingRetention, true).apply()
            }
        }
        return wasDay1
    }

    private fun defaultCoreData(): Completable {
        // The raw resource is read on the IO scheduler, and the save continues on the main thread.
        val stream = Single.fromCallable {
            loadDefaultCoreData()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val saving = stream.flatMapCompletable {
            // The first lambda treats a SUCCESS state as done. The second maps an ERROR state to
            // its error and any other state to null.
            coreDataRepository.saveCoreData(it).toCompletable(
                    { it!!.state == Resource.Companion.ResourceState.SUCCESS },
                    {
                        if (it!!.state == Resource.Companion.ResourceState.ERROR) {
                            it.error!!
                        } else {
                            null
                        }
                    })
        }
        return saving
    }

    private fun loadDefaultCoreData(): CoreData {
        val inputStream = resources.openRawResource(R.raw.core_data_defaults)
        val dataReader = InputStreamReader(inputStream, Charsets.UTF_8)
        // An InputStreamReader is never a BufferedReader, so it is always wrapped with an
        // 8192-character buffer. use closes the reader after the full text is read.
        val bufferedReader = if (dataReader is BufferedReader) dataReader else BufferedReader(dataReader, 8192)
        val coreDataContent = bufferedReader.use { it.readText() }
        // The bundled text is decoded by AppSettings.decodeCompressed before being parsed as
        // CoreData JSON.
        val coreDataDecompressed = AppSettings.decodeCompressed(coreDataContent)
        return Gson().fromJson(coreDataDecompressed, CoreData::class.java)
    }

    private fun currentLocale(context: Context): Locale? {
        val locale: Locale?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.resources.configuration.locales.get(0)
        } else {
            @Suppress("DEPRECATION")
            locale = context.resources.configuration.locale
        }
        return locale
    }

    private fun createCoreData(context: Context, force: Boolean): Completable {
        // The emitter is completed or failed later by the repository observer in requestCoreData.
        return Completable.create { emitter ->
            requestCoreData(context, force, emitter)
        }
    }

    private fun requestCoreData(context: Context, force: Boolean, emitter: CompletableEmitter) {
        // The device default locale is used when the configuration gives none.
        val locale = currentLocale(context) ?: Locale.getDefault()
        val appSettings = AppSettings
        val coreDataParams = CoreDataParams(
                appSettings.getCountryCode(locale),
                1,
                appSettings.getLanguageCode(locale),
                appSettings.buildNumber
        )
        val stream = coreDataRepository.getCoreData(coreDataParams, force)
        // Observation stops at the first non-LOADING state. ABORTED throws, ERROR fails the
        // emitter, and any other state completes it.
        stream.observeUntilWith(
                { r -> r!!.state != Resource.Companion.ResourceState.LOADING },
                { r ->
                    when {
                        r!!.state == Resource.Companion.ResourceState.LOADING -> {}// wait for data

                        r.state == Resource.Companion.ResourceState.ABORTED -> throw AssertionError("fetching core data should not be aborted")

                        r.state == Resource.Companion.ResourceState.ERROR -> emitter.onError(r.error!!)

                        else -> emitter.onComplete()
                    }
                })
    }

    /**
     * Evaluates to null if the package manager or package info is null.
     */
    private fun getVersionName(application: Application) =
            application.packageManager?.getPackageInfo(application.packageName, 0)?.versionName

    private fun isVersionChanged(application: Application): Boolean {
        // A missing stored name reads as "5.0.0". For example, stored "5.0.0" against current
        // "5.1.0" counts as changed, and a null current name also differs from any stored string.
        val storedVersionName = sharedPrefs.getString("version_name", "5.0.0")
        val currentVersionNameUnsafe = getVersionName(application)
        val versionChanged = storedVersionName != currentVersionNameUnsafe
        return versionChanged
    }

}
