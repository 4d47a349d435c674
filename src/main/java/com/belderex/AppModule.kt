/*
 * Keeps one shared ApplicationModule instance for each Module key and starts, waits for and hands
 * out those instances. The object's own onInit records instant-app state, the application context
 * and a files provider rooted in the cache directory. initModules starts a chosen set of modules
 * together and joins them into one Completable, waitFor joins their waitOnInit signals, and
 * hasComplete checks them without waiting. The typed getters look up an entry and cast it to its
 * concrete class. Context and defaultFilesProvider are only usable after onInit has run.
 */
package com.belderex

import android.app.Application
import android.content.Context

import com.belderex.core.ApplicationModule
import com.belderex.core.remote.CyreZaApi
import com.belderex.core.remote.CyreZaRemoteService
import com.belderex.core.storages.files.FilesProvider
import com.belderex.core.util.ImageLoaderService
import com.belderex.core.util.CyreZaSharedPreferences
import com.belderex.repositories.ConsentManagerRepository
import com.belderex.repositories.CoreDataRepository
import com.belderex.repositories.CupMatchesRepository
import com.belderex.repositories.FavoriteMatchesRepository
import com.belderex.repositories.FavouriteTeamRepository
import com.belderex.repositories.MatchDetailsRepository
import com.belderex.repositories.ModularHomeItemRepository
import com.belderex.repositories.NewsArticleRepository
import com.belderex.repositories.NotificationSettingsRepository
import com.belderex.repositories.PushGroupRepository
import com.belderex.repositories.RoundInfoRepository
import com.belderex.repositories.ScorersRepository
import com.belderex.repositories.SingleDayRepository
import com.belderex.repositories.TableInfoRepository
import com.belderex.repositories.ThemeRepository
import com.belderex.repositories.TodayRepository
import com.google.android.gms.common.wrappers.InstantApps

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.EnumSet

/**
 * The registry is itself an ApplicationModule, so its own setup goes through the same onInit hook
 * as the modules it holds.
 */
object AppModule : ApplicationModule() {


    /**
     * Keys for the modules map; all 26 constants currently have a map entry. A new constant needs
     * a matching entry, or getModule and waitFor will throw for it.
     */
    enum class Module {
        REMOTE_SERVICE,
        FIREBASE_SERVICE,
        START_UP_SERVICE,
        CORE_DATA_REPOSITORY,
        PUSH_GROUP_REPOSITORY,
        NOTIFICATION_SETTINGS_REPOSITORY,
        ROUND_INFO_REPOSITORY,
        SCORERS_REPOSITORY,
        TABLE_INFO_REPOSITORY,
        TODAYS_MATCHES_REPOSITORY,
        NOTIFICATION_SERVICE,
        NEWS_REPOSITORY,
        MATCH_DETAILS_REPOSITORY,
        SHARED_PREFERENCES,
        RATE_POP_UP_SERVICE,
        PREMIUM_SERVICE,
        ADJUST_SERVICE,
        FAVORITE_MATCHES_REPOSITORY,
        CUP_MATCHES_REPOSITORY,
        FAVOURITE_TEAM_REPOSITORY,
        THEME_REPOSITORY,
        SINGLE_DAY_MATCHES_REPOSITORY,
        CONSENT_MANAGER_REPOSITORY,
        MODULAR_HOME_ITEM_REPOSITORY,
        AATKIT_SERVICE,
        IMAGE_LOADER
    }

    /**
     * Stays false until onInit runs, so reads made before setup report a regular install.
     */
    var isInstantApp: Boolean = false
        private set

    /**
     * Holds the Application, not an Activity, so keeping it in this singleton does not keep a
     * screen alive; it is null before onInit.
     */
    var context: Context? = null
        private set

    /**
     * Null until onInit, so defaultFilesProvider throws if it is read earlier.
     */
    private var filesProvider: FilesProvider? = null


    /**
     * Map of module keys to ApplicationModule instances
     */
    private val modules: HashMap<Module, ApplicationModule> = hashMapOf(

            Pair(Module.SHARED_PREFERENCES, CyreZaSharedPreferences()),
            Pair(Module.IMAGE_LOADER, ImageLoaderService()),
            Pair(Module.FIREBASE_SERVICE, FirebaseService()),
            Pair(Module.REMOTE_SERVICE, CyreZaRemoteService()),
            Pair(Module.START_UP_SERVICE, StartUpService()),
            Pair(Module.AATKIT_SERVICE, AATKitService()),
            Pair(Module.RATE_POP_UP_SERVICE, RatePopUpService()),
            Pair(Module.CORE_DATA_REPOSITORY, CoreDataRepository()),
            Pair(Module.PUSH_GROUP_REPOSITORY, PushGroupRepository()),
            Pair(Module.NOTIFICATION_SETTINGS_REPOSITORY, NotificationSettingsRepository()),
            Pair(Module.ROUND_INFO_REPOSITORY, RoundInfoRepository()),
            Pair(Module.SCORERS_REPOSITORY, ScorersRepository()),
            Pair(Module.TABLE_INFO_REPOSITORY, TableInfoRepository()),
            Pair(Module.NEWS_REPOSITORY, NewsArticleRepository()),
            Pair(Module.MATCH_DETAILS_REPOSITORY, MatchDetailsRepository()),
            Pair(Module.TODAYS_MATCHES_REPOSITORY, TodayRepository()),
            Pair(Module.NOTIFICATION_SERVICE, NotificationService()),
            Pair(Module.PREMIUM_SERVICE, PremiumService()),
            Pair(Module.ADJUST_SERVICE, AdjustService()),
            Pair(Module.FAVORITE_MATCHES_REPOSITORY, FavoriteMatchesRepository()),
            Pair(Module.CUP_MATCHES_REPOSITORY, CupMatchesRepository()),
            Pair(Module.FAVOURITE_TEAM_REPOSITORY, FavouriteTeamRepository()),
            Pair(Module.THEME_REPOSITORY, ThemeRepository()),
            Pair(Module.SINGLE_DAY_MATCHES_REPOSITORY, SingleDayRepository()),
            Pair(Module.CONSENT_MANAGER_REPOSITORY, ConsentManagerRepository()),
            Pair(Module.MODULAR_HOME_ITEM_REPOSITORY, ModularHomeItemRepository())
    )

    /**
     * Does all its work synchronously and returns an already completed Completable. The trailing
     * slash lets callers append file names straight onto the cache path.
     */
    override fun onInit(application: Application): Completable {
        isInstantApp = InstantApps.isInstantApp(application)
        context = application

        // A second onInit call replaces this provider with a new one for the same cache path.
        filesProvider = FilesProvider("${application.cacheDir.path}/")

        return Completable.complete()
    }

    /**
     * Calls init on every requested module right away, while the chain is being built, rather than
     * when the result is subscribed. mergeArray then subscribes to all of them together, completes
     * once every one completes, and fails with the first error. An empty set gives an empty array,
     * which completes at once. observeOn moves the completion or error onto the main thread.
     */
    fun initModules(application: Application, modules: EnumSet<Module>): Completable {
        return modules
                .asSequence()
                .map { getModule(it) }
                .map { it.init(application) }
                .toList()
                .toTypedArray()
                .let { Completable.mergeArray(*it) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A synchronous snapshot that does not wait. all stops at the first unfinished module and
     * returns true for an empty set. For example, {CORE_DATA_REPOSITORY, THEME_REPOSITORY} is
     * false while either module is still pending.
     */
    fun hasComplete(modules: EnumSet<Module>): Boolean {
        return modules
                .asSequence()
                .map { getModule(it) }
                .all { it.hasComplete() }
    }

    /**
     * The !! turns a missing key into a NullPointerException rather than a null result.
     */
    fun getModule(module: Module): ApplicationModule {
        return modules[module]!!
    }

    /**
     * The parameter shadows the property, which is why the map is reached as AppModule.modules.
     * Unlike initModules, this never calls init, so it only finishes once other code has started
     * the modules. It merges and delivers on the main thread just as initModules does.
     */
    fun waitFor(modules: EnumSet<Module>): Completable {
        return modules.map { AppModule.modules[it]!!.waitOnInit() }
                .toTypedArray()
                .let { Completable.mergeArray(*it) }
                .observeOn(AndroidSchedulers.mainThread())
    }


    // ------------------------------------------------
    // convenient modules getter
    // ------------------------------------------------

    val coreDataRepo: CoreDataRepository
        get() = getModule(Module.CORE_DATA_REPOSITORY) as CoreDataRepository

    /**
     * Each getter does a fresh map lookup and a cast, and returns the same instance every time
     * because the map is built only once.
     */
    val pushGroupRepo: PushGroupRepository
        get() = getModule(Module.PUSH_GROUP_REPOSITORY) as PushGroupRepository

    val notificationSettingsRepo: NotificationSettingsRepository
        get() = getModule(Module.NOTIFICATION_SETTINGS_REPOSITORY) as NotificationSettingsRepository

    val roundInfoRepo: RoundInfoRepository
        get() = getModule(Module.ROUND_INFO_REPOSITORY) as RoundInfoRepository

    val tableInfoRepo: TableInfoRepository
        get() = getModule(Module.TABLE_INFO_REPOSITORY) as TableInfoRepository

    val scorersInfoRepo: ScorersRepository
        get() = getModule(Module.SCORERS_REPOSITORY) as ScorersRepository

    val matchDetailsRepo: MatchDetailsRepository
        get() = getModule(Module.MATCH_DETAILS_REPOSITORY) as MatchDetailsRepository

    /**
     * This getter and a few below index the map directly instead of calling getModule. With the
     * current entries the result is the same, but a missing key would fail at the cast instead of
     * at the !!.
     */
    val todayMatchesRepo: TodayRepository
        get() = modules[Module.TODAYS_MATCHES_REPOSITORY] as TodayRepository

    val favoriteMatchesRepo: FavoriteMatchesRepository
        get() = modules[Module.FAVORITE_MATCHES_REPOSITORY] as FavoriteMatchesRepository

    val cupMatchesRepo: CupMatchesRepository
        get() = modules[Module.CUP_MATCHES_REPOSITORY] as CupMatchesRepository

    val newsArticleRepo: NewsArticleRepository
        get() = getModule(Module.NEWS_REPOSITORY) as NewsArticleRepository

    val remoteService: CyreZaRemoteService
        get() = modules[Module.REMOTE_SERVICE] as CyreZaRemoteService

    val startUpService: StartUpService
        get() = modules[Module.START_UP_SERVICE] as StartUpService

    val aatKitService: AATKitService
        get() = modules[Module.AATKIT_SERVICE] as AATKitService

    val notificationService: NotificationService
        get() = modules[Module.NOTIFICATION_SERVICE] as NotificationService

    val sharedPreferences: CyreZaSharedPreferences
        get() = getModule(Module.SHARED_PREFERENCES) as CyreZaSharedPreferences

    val firebase: FirebaseService
        get() = getModule(Module.FIREBASE_SERVICE) as FirebaseService

    val adjust: AdjustService
        get() = getModule(Module.ADJUST_SERVICE) as AdjustService

    val premiumService: PremiumService
        get() = getModule(Module.PREMIUM_SERVICE) as PremiumService

    val ratePopUpService: RatePopUpService
        get() = getModule(Module.RATE_POP_UP_SERVICE) as RatePopUpService

    val consentManager: ConsentManagerRepository
        get() = getModule(Module.CONSENT_MANAGER_REPOSITORY) as ConsentManagerRepository

    val favouriteTeamRepo: FavouriteTeamRepository
        get() = getModule(Module.FAVOURITE_TEAM_REPOSITORY) as FavouriteTeamRepository

    val themeRepo: ThemeRepository
        get() = getModule(Module.THEME_REPOSITORY) as ThemeRepository

    val singleDayMatchesRepo: SingleDayRepository
        get() = getModule(Module.SINGLE_DAY_MATCHES_REPOSITORY) as SingleDayRepository

    val modularHomeItemRepo: ModularHomeItemRepository
        get() = getModule(Module.MODULAR_HOME_ITEM_REPOSITORY) as ModularHomeItemRepository


    val imageLoaderService: ImageLoaderService
        get() = getModule(Module.IMAGE_LOADER) as ImageLoaderService

    /**
     * Throws a NullPointerException when read before onInit has set the provider.
     */
    val defaultFilesProvider: FilesProvider
        get() = filesProvider!!

    /**
     * Passes apiType straight to the remote service, which decides what each value selects.
     */
    fun getApi(apiType: Int): CyreZaApi {
        return remoteService.getApi(apiType)
    }

}
