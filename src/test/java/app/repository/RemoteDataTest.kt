/*
 * Exercises the data layer's repositories and caches against a StandInServer started fresh for
 * each test. The remote service, Remote Config repository and environment store all come from one
 * StandInRemote, and the file store comes from CacheProvider. Most repositories return LiveData of
 * Resource, which the await helper drives by idling the main looper. The news repositories return
 * Rx singles whose main-thread scheduler is swapped for trampoline. Several tests stop the server
 * partway through to check what the cache hands back alongside the error.
 */
package app.repository

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.analytics.Resource
import app.analytics.Resource.Companion.ResourceState
import app.analytics.TimeFormatter.RelativeDay
import app.remote.CyreZaRemoteService
import com.belderex.core.CoreDataViewModel
import com.belderex.core.RemoteConfigRepository
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.NewsArticleParams
import com.belderex.core.models.RoundInfoParams
import com.belderex.core.models.TableParams
import com.belderex.core.models.coredata.CoreDataParams
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import com.google.gson.JsonObject
import filestore.FileStore
import io.reactivex.Completable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The data layer as the app's graph joins it (remote service, file cache, repositories), against the
 * local stand-in server that Remote Config points the hosts at.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteDataTest {

    private lateinit var server: StandInServer
    private lateinit var remote: CyreZaRemoteService
    private lateinit var store: FileStore
    private lateinit var config: RemoteConfigRepository
    private lateinit var environments: DebugEnvironmentStore
    private val app = RuntimeEnvironment.getApplication()
    private val params = CoreDataParams("de", 1, "de", 1L)

    @Before
    fun start() {
        server = StandInServer.start(0)
        // config, environments and remote are all taken from this one object built on this test's
        // server.
        val stand = StandInRemote(server, "data_test")
        config = stand.config
        environments = stand.environments
        remote = stand.remote
        // Tests later age files through File(app.cacheDir, name), so they rely on this store
        // keeping its files directly in the app's cache directory.
        store = CacheProvider.createStore(app)
    }

    @After
    fun stop() {
        server.stop()
        // System properties are JVM-wide and would otherwise carry over into later tests run in
        // the same JVM.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /**
     * Observes the resource on the main looper until it holds data or an error (it first passes on
     * what the file cache has, which may be nothing), or until [done] when given.
     */
    private fun <T> LiveData<Resource<T>>.await(done: (Resource<T>) -> Boolean = { it.data != null || it.state == ResourceState.ERROR }): Resource<T> {
        var last: Resource<T>? = null
        // observeForever needs no lifecycle owner, so the observer must be removed again before
        // returning.
        val observer = Observer<Resource<T>> { last = it }
        observeForever(observer)
        val until = System.currentTimeMillis() + 20_000
        // The loop ends on the first emission that done accepts, or after 20 seconds. Each pass
        // idles the main looper to deliver queued LiveData values, then sleeps 20 ms so background
        // loads can progress.
        while (last.let { it == null || !done(it) } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        removeObserver(observer)
        // If nothing was emitted within the 20 seconds, the !! throws and the test fails there.
        return last!!
    }

    @Test
    fun configLoadsFromTheServerAndIsCached() {
        val repository = CoreDataRepository(app, remote, store)
        // The test waits for the file rather than for data, because the cache read may emit before
        // the network result has been written.
        val config = repository.getCoreData(params, false).await { store.exists(repository.getCoreDataFileName()) }
        assertEquals(ResourceState.SUCCESS, config.state)
        assertEquals(listOf(4100, 1, 2), config.data!!.competitions.map { it.id })
        assertTrue(store.exists(repository.getCoreDataFileName()))
        assertFalse(repository.isCacheExpired())

        // with the server down a fresh file is read as it is; the defaults file gives 24 hours between config loads,
        // so a file older than that is loaded again, and the failed load reports the error with the cached config
        server.stop()
        val fresh = CoreDataRepository(app, remote, store).getCoreData(params, false).await()
        assertEquals(ResourceState.SUCCESS, fresh.state)
        // Setting the file 25 hours back puts it one hour past the 24-hour interval.
        File(app.cacheDir, repository.getCoreDataFileName()).setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25))
        assertTrue(repository.isCacheExpired())
        // The test waits for ERROR explicitly, because the cached data alone would satisfy the
        // default condition before the failed load reports.
        val stale = CoreDataRepository(app, remote, store).getCoreData(params, false).await { it.state == ResourceState.ERROR }
        assertEquals(ResourceState.ERROR, stale.state)
        assertEquals(listOf(4100, 1, 2), stale.data!!.competitions.map { it.id })
    }

    @Test
    fun withTheServerDownConfigFallsBackToTheBundledDefaultsAndReportsTheError() {
        server.stop()
        val repository = CoreDataRepository(app, remote, store)
        val config = repository.getCoreData(params, false).await { it.state == ResourceState.ERROR }
        assertEquals(ResourceState.ERROR, config.state)
        assertEquals("Cup 2026", config.data!!.competitions.first().name)
        // Falling back to the bundled defaults writes no cache file.
        assertFalse(store.exists(repository.getCoreDataFileName()))
    }

    @Test
    fun todaysMatchesAreCachedAndTheFileCountsOnlyOnItsOwnDay() {
        val loaded = DailyMatchesCache(remote, store, 5).dailyMatches(params, RelativeDay.TODAY).await()
        assertEquals(ResourceState.SUCCESS, loaded.state)
        assertTrue(loaded.data!!.data.any { it.competition?.competitionId == 4100 })
        assertTrue(store.exists("todays_v2_matches_data.json"))

        // with the server down today's file is still shown, with the error
        server.stop()
        val fallback = DailyMatchesCache(remote, store, 5).dailyMatches(params, RelativeDay.TODAY).await { it.state == ResourceState.ERROR }
        assertEquals(ResourceState.ERROR, fallback.state)
        assertTrue(fallback.data!!.data.any { it.competition?.competitionId == 4100 })

        // yesterday's file is not today's matches: nothing is left to show
        File(app.cacheDir, "todays_v2_matches_data.json").setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
        // A file dated one day back fails the same-day check, so no data is offered and the result
        // is ERROR with null data.
        val stale = DailyMatchesCache(remote, store, 5).dailyMatches(params, RelativeDay.TODAY).await()
        assertEquals(ResourceState.ERROR, stale.state)
        assertNull(stale.data)
    }

    @Test
    fun aCompetitionTableLoadsAndIsCached() {
        val table = TableCache(remote, store, 5).competitionTable(TableParams(params, 4100, -1)).await()
        assertEquals(ResourceState.SUCCESS, table.state)
        assertTrue(table.data!!.data.any { !it.table.isNullOrEmpty() })
        assertTrue(store.exists("competition_4100_table_data.json"))
        // group tables whose ids join to the same digits are kept apart (competition 1 group 23, competition 12 group 3)
        val tables = TableCache(remote, store, 5)
        // assertNotSame compares the returned LiveData objects. If the cache key were the joined
        // digits, both calls would produce "123" and the same instance would come back.
        assertNotSame(tables.groupTable(TableParams(params, 1, 23)), tables.groupTable(TableParams(params, 12, 3)))
    }

    @Test
    fun aNewsArticleLoadsAndIsCached() {
        // The article is cached under a file name built from its id, 701.
        val article = NewsArticleRepository(store, remote).loadNewsArticle(NewsArticleParams(params, 701)).await()
        assertEquals(ResourceState.SUCCESS, article.state)
        assertEquals("Germany and Brazil share the points", article.data!!.data.single().news!!.title)
        assertTrue(store.exists("news_article_701_data.json"))
    }

    @Test
    fun aCompetitionsScorersAndRoundMatchesLoad() {
        val scorers = ScorersCache(store, remote, 5).scorers(TableParams(params, 4100, -1)).await()
        assertTrue(scorers.data!!.data.any { !it.scorers.isNullOrEmpty() })
        val round = CompetitionMatchesCache(store, remote, 5).roundMatches(RoundInfoParams(params, 4100, 2)).await()
        assertEquals(ResourceState.SUCCESS, round.state)
        assertTrue(round.data!!.roundMatches.isNotEmpty())
    }

    @Test
    fun aMatchsDetailsTickerLineUpAndStatsLoad() {
        val repository = MatchDetailsRepository(store, remote)
        val match = MatchDetailsParams(params, 4100, 410005)
        // Each single { } also requires exactly one item in the response to carry that part.
        assertEquals("Germany", repository.getMatchDetails(match).await().data!!.data.single { it.match != null }.match!!.homeTeamName)
        assertEquals(5, repository.getTicker(match).await().data!!.data.count { it.tickerEntry != null })
        assertEquals("Germany", repository.getLineup(match).await().data!!.data.single { it.lineup != null }.lineup!!.homeTeamLineUp!!.teamName)
        assertEquals("Ball possession", repository.getMatchStats(match).await().data!!.data.single().stats!!.statistics!!.first().name)
    }

    @Test
    fun theNewsOverviewAndACategoryPageLoad() {
        // both hand their result to the main thread
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // The try/finally makes reset run even when an assertion fails, so the trampoline handler
        // does not reach other tests.
        try {
            // blockingGet waits on the test thread. Delivery to the main thread runs through
            // trampoline, so it does not depend on the looper.
            val overview = CoreDataRepository2(remote).fetchCoreData().blockingGet()
            assertTrue(overview.data.any { it.type == "news_category" })
            val page = CyreZaRepository(remote.getApi(0)).fetchSchedule(1, 1).blockingGet()
            assertTrue(page.data.isNotEmpty() && page.data.all { it.news != null })
        } finally {
            RxAndroidPlugins.reset()
        }
    }

    @Test
    fun pushGroupSettingsStartFromTheCountrysDefaultsAndKeepWhatIsSaved() {
        // The default locale is JVM-wide, so it is saved here and restored in finally.
        val locale = Locale.getDefault()
        // The push group defaults are chosen by country, and the expected JSON below is Germany's.
        Locale.setDefault(Locale.GERMANY)
        try {
            val coreData = CoreDataRepository(app, remote, store)
            // This object completes every settings sync at once and deletes nothing.
            val sync = object : SettingsSyncService {
                override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
                override fun deleteToken(token: String) {}
            }
            val prefs = app.getSharedPreferences("push_test", Context.MODE_PRIVATE)
            val settings = PushGroupSettings(coreData, CoreDataViewModel(coreData), environments, prefs,
                PushGroupRepository(store, remote), sync, config)
            fun load(): JsonObject {
                var result: JsonObject? = null
                // The callback may come through the main looper, so the loop idles it until a
                // result arrives or 20 seconds pass.
                settings.loadAllPushGroupSettings("", false).subscribe { it -> result = it }
                val until = System.currentTimeMillis() + 20_000
                while (result == null && System.currentTimeMillis() < until) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(20)
                }
                return result!!
            }
            // config.json: both groups are defaults for DE, one digit a team (8 and 4 teams)
            assertEquals("""{"10":[1,1,1,1,1,1,0,0],"11":[1,1,1,1]}""", load().toString())
            // a shorter saved string keeps its digits and takes the rest from the defaults
            settings.saveSettings(listOf(1, 0), 11)
            // The saved [1,0] keeps its two digits, and positions 3 and 4 come from the default
            // [1,1,1,1], giving [1,0,1,1].
            assertEquals("[1,0,1,1]", load().get("11").toString())
        } finally {
            Locale.setDefault(locale)
        }
    }
}
