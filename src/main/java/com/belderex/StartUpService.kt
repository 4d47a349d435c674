/*
 * Runs the app's start-up sequence as one Rx Completable: six AppModule services are initialised,
 * then remote config and core data are loaded, then remote config values are pushed into the ad
 * and attribution services. If fetching core data fails, defaults read from a raw resource are
 * stored instead. SharedPreferences hold the state carried across launches: the first-start flag,
 * use count, stored version name and sync timestamps. On starts after the first, a notification
 * settings sync may run, followed by eviction of changed team icons from the image loader's memory
 * cache.
 */
package com.belderex

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import coil.memory.MemoryCache
import com.belderex.adlibrary.AdLibraryService
import com.belderex.core.ApplicationModule
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.observeUntil
import com.belderex.core.util.toCompletable
import com.belderex.models.coredata.CoreData
import com.belderex.models.coredata.CoreDataParams
import com.belderex.repositories.ImageCacheUseCase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.io.readText

class StartUpService : ApplicationModule() {
    /**
     * Set at the start of onInit; defaultCoreData, evictTeamIcon and the first-start prefs write
     * read it, so calling them before onInit throws UninitializedPropertyAccessException.
     */
    private lateinit var resources: Resources
    override fun onInit(application: Application): Completable {
        resources = application.resources
        // mergeArray subscribes to all six inits together and completes once all have completed;
        // an error from any of them fails the whole start-up.
        return Completable.mergeArray(
            AppModule.coreDataRepo.init(application),
            AppModule.firebase.init(application),
            AppModule.aatKitService.init(application),
            AppModule.adjust.init(application),
            AppModule.notificationService.init(application),
            AppModule.imageLoaderService.init(application)
        )
            .andThen(
                Completable.defer {
                    // Deferred so that startUp runs only after every service init has completed.
                    startUp(application)
                }
            )
            .andThen(
                Completable.defer {
                    // Runs after startUp, so these reads see whatever remote config startUp
                    // activated.
                    AppModule.adjust.setSessionTimeDiff(AppModule.firebase.getLong("adjust_long_session_seconds"))
                    AdLibraryService.nativeAdManager?.stackSize =
                        AppModule.firebase.getLong("ads_native_stack_size").toInt()
                    AdLibraryService.setShowBannerBelowNavBar(
                        AppModule.firebase.getBoolean("banner_below_navigation_bar", false))
                    Completable.complete()
                }
            )
    }

    private fun startUp(application: Application): Completable {
        val sharedPrefs = application.getSharedPreferences(
            "ta4PrefFile",
            Context.MODE_PRIVATE
        )
        // A missing key counts as a first start; the doOnComplete below writes false, so this
        // branch runs until one start has completed.
        if (sharedPrefs.getBoolean("PREF_FIRST_START", true)) {
            return fetchFirebaseRemoteConfig()
                .andThen(Completable.defer {
                    println("fetch core")
                    fetchCoreData(application)
                })
                .onErrorResumeNext {
                    println("error default core")
                    defaultCoreData()
                }
                .doOnComplete {
                    println("complete fetch core prefs")
                    val editor = sharedPrefs.edit()
                    editor.putBoolean("isTablet", resources.getBoolean(R.bool.isTablet))
                    editor.putBoolean("PREF_FIRST_START", false)
                    // The stored use count starts from 0, so after the first start it is 1.
                    editor.putInt("useCount", sharedPrefs.getInt("useCount", 0) + 1)
                    // Install time is stored in seconds, not milliseconds.
                    editor.putLong("userHasAppSince", System.currentTimeMillis() / 1000L)
                    editor.apply()
                }
                .andThen(Completable.defer {
                    AppModule.notificationService.syncSettings(null, "first_start")
                })
        }


        return fetchFirebaseRemoteConfig()
            .andThen(Completable.defer {
                // isNewVersion is evaluated here, before shouldSync in doOnComplete writes the
                // current version name, so a version change both forces the fetch and triggers the
                // sync.
                fetchCoreData(
                    application,
                    isNewVersion(sharedPrefs, application)
                )
            })
            .onErrorResumeNext { defaultCoreData() }
            .doOnComplete {
                val editor = sharedPrefs.edit()
                val useCount = sharedPrefs.getInt("useCount", 0) + 1
                editor.putInt("useCount", useCount)
                editor.apply()
                val imageCache = ImageCacheUseCase(
                    AppModule.getApi(Constants.IMAGE_API),
                    sharedPrefs
                )
                val lastIconSync = sharedPrefs.getLong("lastIconSync", -1L)
                // Tokens starting with "ID_" or "APA" always trigger a settings sync
                val isKnownToken = Utils.getNotificationToken(sharedPrefs).take(3) == "ID_" ||
                    Utils.getNotificationToken(sharedPrefs).take(3) == "APA"
                if (shouldSync(sharedPrefs, application) || isKnownToken) {
                    // The sync and image eviction are subscribed fire-and-forget; startUp
                    // completes without waiting for them.
                    AppModule.notificationService.syncSettings(null, "periodical")
                        .doOnComplete {
                            // lastIconSync was read before the sync began, so icons are checked
                            // from the previous sync time; -1 is passed when no sync has been
                            // recorded.
                            syncImages(imageCache, lastIconSync).subscribe()
                        }.subscribe()
                } else {
                    Completable.complete()
                }
                // No flag records that this event was sent, so once the threshold is passed it is
                // tracked on every later start.
                if (Utils.daysWithApp(sharedPrefs) > AppModule.firebase.getLong("loyal_user_after_days", 7L)) {
                    AppModule.adjust.trackEvent("")
                }
            }
    }

    /**
     * Has a side effect: on a version change it stores the current version name and returns true,
     * so the next call with the same version falls through to the time check.
     */
    internal fun shouldSync(sharedPrefs: SharedPreferences, application: Application): Boolean {
        val lastUserSync = sharedPrefs.getLong("lastUserSync", -1L)
        // With no recorded sync the stored value is -1, so the difference is the whole epoch time
        // and passes any realistic refresh interval.
        val usersTimeDiff = System.currentTimeMillis() / 1000L - lastUserSync
        if (isNewVersion(sharedPrefs, application)) {
            sharedPrefs.edit().putString("version_name", getVersionName(application)).apply()
            return true
        }
        // Example: 24 configured hours give 86400 s; a sync 3600 s ago gives false.
        return (usersTimeDiff >= getUserRefreshTime())
    }

    /**
     * Before any version name is stored, the current versionName is compared with the "5.0.0"
     * fallback.
     */
    private fun isNewVersion(sharedPrefs: SharedPreferences, application: Application): Boolean =
        sharedPrefs.getString(
            "version_name",
            "5.0.0"
        ) != getVersionName(application)

    private fun getVersionName(application: Application): String? {
        return application.packageManager?.getPackageInfo(application.packageName, 0)?.versionName
    }

    private fun fetchCoreData(context: Context, forceFetch: Boolean = false): Completable {
        return Completable.create { emitter ->
            val locale = getLocal(context)
            val country = Utils.getCountry(locale)
            val language = Utils.getLanguage(locale)
            val versionCode = Utils.getVersionCode()
            val params = CoreDataParams(country, 1, language, versionCode)
            AppModule.coreDataRepo.getCoreData(params, forceFetch)
                .observeUntil(
                    { it.state != Resource.Companion.State.LOADING },
                    {
                        // observeUntil stops at the first non-LOADING state; ERROR fails the
                        // Completable with the resource's error, and any other state completes it.
                        when {
                            it.state == Resource.Companion.State.LOADING -> null
                            // An ABORTED state is thrown from inside the observer, not routed
                            // through the emitter.
                            it.state == Resource.Companion.State.ABORTED -> throw AssertionError("fetching core data should not be aborted")
                            it.state == Resource.Companion.State.ERROR -> {
                                emitter.onError(it.error!!)
                            }
                            else -> {
                                emitter.onComplete()
                            }
                        }
                    }
                )
        }
    }

    /**
     * Completes once the fetch task finishes, whether it succeeded or failed; onErrorComplete also
     * turns any error into completion, so remote config never fails start-up.
     */
    private fun fetchFirebaseRemoteConfig(): Completable {
        return Completable.create { emitter ->
            AppModule.firebase.getFirebaseInstance().fetchAndActivate()
                ?.addOnCompleteListener { emitter.onComplete() }
        }.onErrorComplete()
    }

    private fun defaultCoreData(): Completable {
        // Reads and decodes the bundled data on the io scheduler, then stores it from the main
        // thread.
        return Single.fromCallable {
            Utils.decodeBase64Gzip(
                resources.openRawResource(
                    R.raw.core_data_defaults
                ).bufferedReader().use { it.readText() }
            )?.let {
                Gson().fromJson<CoreData>(it, CoreData::class.java)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { coreData ->
                AppModule.coreDataRepo.storeCoreDataToLocal(coreData)
                    .toCompletable({ it.state == Resource.Companion.State.SUCCESS },
                        { if (it.state == Resource.Companion.State.ERROR) it.error!! else null })
            }
    }

    private fun getLocal(context: Context): Locale {
        // Uses the first entry of the locale list on API 24+, and the single deprecated locale
        // field below that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    internal fun syncImages(imageCache: ImageCacheUseCase, timestamp: Long): Completable {
        return Completable.create { emitter ->
            imageCache.getNewTeamIcons(timestamp)
                .subscribe({ newIcons ->
                    newIcons.teamsId.forEach {
                        // Negative ids from the response are skipped.
                        if (it >= 0) evictTeamIcon(it)
                    }
                    // The last action time is stored only after every listed icon has been
                    // evicted.
                    imageCache.setLastActionTime(Utils.getUtcTimestamp())
                    emitter.onComplete()
                }, {
                    it.printStackTrace()
                    // Errors are printed and then swallowed by onErrorComplete, so a failed icon
                    // check never breaks the periodic sync chain.
                    emitter.onError(it)
                })
        }.onErrorComplete()

    }

    internal fun evictTeamIcon(teamId: Int) {
        val imageUrl64 = Uri.parse(
            Constants.getTeamIconUrl(
                teamId,
                64,
                resources.getString(R.string.needs_inverted_images)
            )
        )
        val imageUrl256 = Uri.parse(
            Constants.getTeamIconUrl(
                teamId,
                256,
                resources.getString(R.string.needs_inverted_images)
            )
        )

        // Only memory-cache entries keyed by these exact URL strings are removed, for both the 64
        // and 256 sizes.
        AppModule.imageLoaderService.getImageLoader().memoryCache?.remove(MemoryCache.Key(imageUrl64.toString()))
        AppModule.imageLoaderService.getImageLoader().memoryCache?.remove(MemoryCache.Key(imageUrl256.toString()))
    }

    private fun getUserRefreshTime(): Long {
        val configRefreshHours =
            FirebaseRemoteConfig.getInstance().getLong(USER_REFRESH_KEY)
        return TimeUnit.HOURS.toSeconds(configRefreshHours)
    }

    companion object {
        private const val USER_REFRESH_KEY = "hours_between_user_sync"
    }
}
