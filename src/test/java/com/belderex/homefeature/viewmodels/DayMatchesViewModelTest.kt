/*
 * Each test builds a Graph in which one cache store is shared by DailyMatchesCache,
 * CoreDataViewModel and FavouritesRepository, all over a StandInRemote on this instance's server.
 * Favourite competitions are written to the preferences before the Graph exists. awaitItems then
 * starts a SingleDayViewModel (TodayViewModel or TomorrowViewModel) and polls arrangedItems until
 * a condition holds. The last two tests call SingleDayViewModel.sort directly to check when cup
 * rows merge into one card.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import android.os.Looper
import app.analytics.ImagePrefetcher
import app.listitems.TodayCompetitionCardListItem
import app.remote.DefaultValues
import app.repository.CoreDataRepository
import app.repository.DailyMatchesCache
import com.belderex.core.CoreDataViewModel
import com.belderex.core.FavouritesRepository
import com.belderex.core.models.TodayCompetitionV2
import com.belderex.core.models.coredata.ResponseData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import homefeature.today.TodayCompetitionsTitleListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import ui.universallist.UniversalListItem

/**
 * The matches tab's day lists as the graph builds their view models, from the local stand-in
 * server: competitions of the day, favourites first, the live filter, and a day without matches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DayMatchesViewModelTest {

    /**
     * JUnit 4 creates a new instance for every test method, so each test gets its own server,
     * which stop() ends.
     */
    private val server = StandInServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        // Clears the system property named by FirebaseRemoteConfig.SOURCE_PROPERTY so it does not
        // carry into the next test.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /**
     * FavouritesRepository is built on the same CoreDataViewModel, preferences and analytics as
     * the rest of the graph.
     */
    private class Graph(stand: StandInRemote, app: Application) {
        val store = CacheProvider.createStore(app)
        val days = DailyMatchesCache(stand.remote, store, DefaultValues.getDefaultValue())
        val coreData = CoreDataViewModel(CoreDataRepository(app, stand.remote, store))
        val favourites = FavouritesRepository(coreData, stand.prefs, ImagePrefetcher(app, stand.prefs), stand.analytics, stand.environments)
    }

    private fun graph(favourites: String?): Pair<Graph, StandInRemote> {
        val stand = StandInRemote(server, "day_matches_test")
        // commit writes synchronously, so the favourite is stored before Graph builds the
        // repositories. When the argument is null, the key is never written.
        favourites?.let { stand.prefs.edit().putString("PREF_ITEM_FAVORITE_COMPETITIONS", it).commit() }
        // The StandInRemote is returned as well, because the view models need its analytics.
        return Graph(stand, app) to stand
    }

    private fun SingleDayViewModel.awaitItems(done: (List<UniversalListItem>) -> Boolean): List<UniversalListItem> {
        // start() runs on every call, including the second awaitItems after applyFilter in the
        // live filter test.
        start()
        val until = System.currentTimeMillis() + 20_000
        // On timeout, whatever is shown is returned, and the caller's assertions report the
        // difference.
        while (!done(arrangedItems.value.orEmpty()) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return arrangedItems.value.orEmpty()
    }

    /**
     * Keeps only competition cards, dropping titles and other rows.
     */
    private fun List<UniversalListItem>.cards() = filterIsInstance<TodayCompetitionCardListItem>()

    @Test
    fun todayListsTheDaysCompetitionsWithTheFavouriteFirst() {
        val (g, stand) = graph("1")
        val today = TodayViewModel(app, g.days, g.favourites, g.coreData, stand.analytics)
        // Both conditions are awaited, so the assertions never run on a list that has three cards
        // but not the favourite in first place.
        val items = today.awaitItems { it.cards().size == 3 && it.cards().first().isFavorite }

        assertTrue(items.first() is TodayCompetitionsTitleListItem)
        // Id and flag go into one list so a single assertEquals reports both.
        assertEquals(listOf(1, true), items.cards().first().let { listOf(it.competition.competitionId, it.isFavorite) })
        // all of the day's matches, each competition's (a cup's: each group's) under its card
        assertEquals(listOf(1, 1, 2), items.cards().map { card -> card.competition.matches.sumOf { it.matches.size } }.sorted())
    }

    @Test
    fun theLiveFilterKeepsOnlyRunningMatches() {
        val (g, stand) = graph("1")
        val today = TodayViewModel(app, g.days, g.favourites, g.coreData, stand.analytics)
        // The full list is awaited first, so the filter acts on loaded data.
        today.awaitItems { it.cards().size == 3 }

        today.applyFilter()
        // The all check is also true for an empty list, so the later size assertion is what rules
        // out no cards. Before the filter, the cards held 1, 1 and 2 matches; afterwards two
        // matches remain, one per card.
        val items = today.awaitItems { list -> list.cards().all { card -> card.competition.matches.sumOf { it.matches.size } == 1 } }
        val matches = items.cards().flatMap { card -> card.competition.matches.flatMap { it.matches } }
        assertEquals(2, matches.size)
        assertTrue(matches.all { it.isRunning })
    }

    @Test
    fun tomorrowShowsOnlyTomorrowsMatches() {
        // No favourite is stored, so no competition is pinned first.
        val (g, stand) = graph(null)
        val tomorrow = TomorrowViewModel(app, g.days, g.favourites, g.coreData, stand.analytics)
        val items = tomorrow.awaitItems { it.cards().size == 2 }
        val ids = items.cards().flatMap { card -> card.competition.matches.flatMap { it.matches } }.map { it.matchId }
        // One match from a plain competition and one, 410008, from cup 4100.
        assertEquals(listOf(100004L, 410008L), ids.sorted())
    }

    @Test
    fun twoCupRowsOfOneRoundAndGroupMakeOneCardAndAreNotListedAgain() {
        // Every row is cup 4100 with group 3 and round 2; only the match count varies.
        fun row(matchCount: Int) = ResponseData("competition", competition = TodayCompetitionV2(
            "Cup", 4100, "X", matchCount, 0, false, groupNumber = 3, roundNumber = 2, matches = emptyList()))
        // The two rows share round and group, so they come back as one row with matchCount 1 + 2 =
        // 3, and nonFavorites stays empty.
        val sorted = SingleDayViewModel.sort(listOf(row(1), row(2)), emptyList(), emptyList())
        assertEquals(listOf(3), sorted.favorites.map { it.competition!!.matchCount })
        assertEquals(emptyList<ResponseData>(), sorted.nonFavorites)
    }

    @Test
    fun cupRowsOfDifferentRoundsAndGroupsWithEqualSumsStayTwoCards() {
        fun row(round: Int, group: Int, matchCount: Int) = ResponseData("competition", competition = TodayCompetitionV2(
            "Cup", 4100, "X", matchCount, 0, false, groupNumber = group, roundNumber = round, matches = emptyList()))
        // Round plus group is 5 for both rows (2 + 3 and 3 + 2), yet the rows stay separate with
        // counts 1 and 2. Rows merge on round and group, not on their sum.
        val sorted = SingleDayViewModel.sort(listOf(row(2, 3, 1), row(3, 2, 2)), emptyList(), emptyList())
        assertEquals(listOf(1, 2), sorted.favorites.map { it.competition!!.matchCount })
    }
}
