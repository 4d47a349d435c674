/*
 * Exercises FavouritesRepository over CoreDataViewModel and CoreDataRepository, which load core
 * data from StandInServer, with favourites stored as a comma-separated id list under
 * PREF_ITEM_FAVORITE_COMPETITIONS. Each test builds a fresh graph through favourites() and then
 * polls the main looper, because the repository's LiveData fills asynchronously. The tests cover
 * the order favourites keep, an empty saved list, forceRefresh called before anyone observes, and
 * the league list of ChooseLeagueScreenViewModel.
 */
package com.belderex.core

import android.app.Application
import android.os.Looper
import app.analytics.ImagePrefetcher
import app.repository.CoreDataRepository
import com.belderex.homefeature.settings.ChooseLeagueScreenViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer

/**
 * The favourite leagues as the graph builds them: core data from the local stand-in server, the
 * favourites kept in the preferences.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavouritesRepositoryTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own server, which
     * stop() shuts down.
     */
    private val server = StandInServer.start(0)
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var analytics: AnalyticsTracker

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /**
     * Returns the preferences as well, so tests can read the stored favourite string directly.
     */
    private fun favourites(): Pair<FavouritesRepository, android.content.SharedPreferences> {
        val stand = StandInRemote(server, "favourites_test")
        val prefs = stand.prefs
        analytics = stand.analytics
        val environments = stand.environments
        val remote = stand.remote
        val coreData = CoreDataViewModel(CoreDataRepository(app, remote, CacheProvider.createStore(app)))
        return FavouritesRepository(coreData, prefs, ImagePrefetcher(app, prefs), analytics, environments) to prefs
    }

    /**
     * Observing forever makes the LiveData active so it computes. The loop then idles the main
     * looper every 20 ms for up to 20 s until the ids equal expected. Returning the ids, not a
     * boolean, lets the caller's assertEquals show the actual list on timeout.
     */
    private fun FavouritesRepository.awaitIds(expected: List<Int>): List<Int>? {
        competitions.observeForever { }
        val until = System.currentTimeMillis() + 20_000
        while (competitions.value?.data?.map { it.id } != expected && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return competitions.value?.data?.map { it.id }
    }

    @Test
    fun markingAFavouriteIsKeptInThePreferencesAndReordersTheList() {
        val (repository, prefs) = favourites()
        // nothing saved yet: the competitions shown on home in the device's country
        assertEquals(listOf(4100), repository.awaitIds(listOf(4100)))
        val cup = repository.competitions.value!!.data!!.single()
        val league = repository.coreData.value!!.data!!.competitions.first { it.id == 1 }

        // Adding league 1 to the default list [4100] appends it, so the stored string becomes
        // "4100,1".
        repository.toggleFavourite(league)
        assertEquals("4100,1", prefs.getString("PREF_ITEM_FAVORITE_COMPETITIONS", null))
        assertEquals(listOf(4100, 1), repository.awaitIds(listOf(4100, 1)))

        repository.toggleFavourite(cup)
        // Waiting for [1] makes sure the removal has reached the list before the cup is added
        // again.
        repository.awaitIds(listOf(1))
        // Re-adding 4100 puts it behind 1, so the order follows when each id was added: "1,4100".
        repository.toggleFavourite(cup)
        assertEquals("1,4100", prefs.getString("PREF_ITEM_FAVORITE_COMPETITIONS", null))
        assertEquals(listOf(1, 4100), repository.awaitIds(listOf(1, 4100)))
    }

    @Test
    fun removingTheOnlyDefaultFavouriteIsKept() {
        val (repository, prefs) = favourites()
        assertEquals(listOf(4100), repository.awaitIds(listOf(4100)))
        repository.toggleFavourite(repository.competitions.value!!.data!!.single())
        // The key is kept as an empty string, not removed, and the list then stays empty, so the
        // default competitions do not come back.
        assertEquals("", prefs.getString("PREF_ITEM_FAVORITE_COMPETITIONS", null))
        assertEquals(emptyList<Int>(), repository.awaitIds(emptyList()))
    }

    @Test
    fun aRefreshRightAfterCreationStillLoadsTheCoreData() {
        val stand = StandInRemote(server, "favourites_test")
        val viewModel = CoreDataViewModel(CoreDataRepository(app, stand.remote, CacheProvider.createStore(app)))
        // forceRefresh is called before getCoreData() has an observer; the loop then checks that
        // the load still delivers data.
        viewModel.forceRefresh()
        val coreData = viewModel.getCoreData().apply { observeForever { } }
        val until = System.currentTimeMillis() + 20_000
        while (coreData.value?.data == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(coreData.value?.data)
    }

    @Test
    fun chooseLeagueListsThePushGroupsOfTheConfig() {
        val leagues = ChooseLeagueScreenViewModel(favourites().first, analytics).leagues
        leagues.observeForever { }
        val until = System.currentTimeMillis() + 20_000
        while (leagues.value.isNullOrEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf(10 to "CUP", 11 to "NL"), leagues.value!!.map { it.id to it.shortcut })
    }
}
