/*
 * Each server test starts a fresh StandInServer, builds CupMatchesViewModel on a
 * UniversalDataRepository over that server's remote, and polls the main looper until cupMatches
 * shows the expected match ids. Ids from every response row are flattened and sorted, so the order
 * in which groups or rows arrive does not matter. The last two tests skip the server and feed
 * hand-made ResponseData rows straight to ItemListBuilder.buildItems, checking which cards,
 * headers and spacers come out. The After hook stops the server and clears one system property.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import android.os.Looper
import app.listitems.SpacerListItem
import app.listitems.TimeHeaderTitleListItem
import app.repository.UniversalDataRepository
import app.scorebox.MatchesCardListItem
import com.belderex.core.models.coredata.ResponseData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import ui.universallist.ItemListBuilder

/**
 * The cup's match lists as the graph builds them (CupMatchesViewModel on UniversalDataRepository and the remote
 * service), against the local stand-in server: cup 4100 has ten matches, odd ones in group 1, even ones in group 2.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CupMatchesViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var model: CupMatchesViewModel
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val remote = StandInRemote(server, "cup_matches_test")
        // The repository and its cache store are new for each test, and analytics comes from the
        // same StandInRemote as the remote.
        model = CupMatchesViewModel(app, UniversalDataRepository(remote.remote, CacheProvider.createStore(app)), remote.analytics)
    }

    @After
    fun stop() {
        server.stop()
        // Clears the system property named by FirebaseRemoteConfig.SOURCE_PROPERTY so that a value
        // set during this test does not reach the next test in the same JVM.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /**
     * A null value or null matchList counts as empty, so before the first load this gives an empty
     * list rather than failing.
     */
    private fun shownMatchIds() =
        model.cupMatches.value?.data.orEmpty().flatMap { it.matchList.orEmpty() }.map { it.matchId }.sorted()

    /** Runs the main looper until [ids] are shown, or 20 s have passed. */
    private fun awaitMatches(ids: List<Long>) {
        // On timeout the loop just ends; the assertEquals that follows then reports the mismatch.
        val until = System.currentTimeMillis() + 20_000
        while (shownMatchIds() != ids && System.currentTimeMillis() < until) {
            // Idling the Robolectric main looper runs queued main-thread work such as posted
            // LiveData values, and the sleep gives background loading time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theCupListsAllItsMatchesAndAGroupOnlyItsOwn() {
        // Keeps cupMatches active for the whole test, because LiveData only delivers values while
        // it has an active observer.
        model.cupMatches.observeForever { }
        // With no arguments, all of the cup's matches are requested.
        model.setParams()

        // 410001 through 410013 inclusive: 13 ids.
        val all = (410001L..410013L).toList()
        awaitMatches(all)
        assertEquals(all, shownMatchIds())

        // Only group 1 is asked for, so the expected ids are the odd ones from 410001 to 410009,
        // five in all.
        model.setParams(stageId = 1)

        val groupA = listOf(410001L, 410003L, 410005L, 410007L, 410009L)
        awaitMatches(groupA)
        assertEquals(groupA, shownMatchIds())
    }

    @Test
    fun aRoundWithoutMatchesOrKickOffStillBuildsTheCupsList() {
        // The row has a round name but no kickOffTime and an empty matchList.
        val items = ItemListBuilder.buildItems(listOf(ResponseData("matches", matchRound = "Round 1", matchList = emptyList())),
            app, competitionId = 4100, screenName = "cup_all_matches")
        // The row still yields exactly one MatchesCardListItem.
        assertEquals(1, items.filterIsInstance<MatchesCardListItem>().size)
    }

    @Test
    fun aNewRoundOfAnEarlierDayGoesUnderThatDaysHeader() {
        val day1 = 1_700_000_000L
        // Two days later: 1_700_000_000 + 172_800 = 1_700_172_800.
        val day2 = day1 + 2 * 86_400
        // The third row goes back to day1 after a day2 row, so the output shows whether rows are
        // regrouped by day.
        val items = ItemListBuilder.buildItems(listOf(
            ResponseData("matches", kickOffTime = day1, groupText = "Group A", matchRound = "1", matchList = emptyList()),
            ResponseData("matches", kickOffTime = day2, groupText = "Group A", matchRound = "2", matchList = emptyList()),
            ResponseData("matches", kickOffTime = day1, groupText = "Group B", matchRound = "1", matchList = emptyList())),
            app, competitionId = 4100)
        // Any other item type falls back to toString, so an unexpected item appears in the failure
        // message.
        val shown = items.map {
            when (it) {
                is TimeHeaderTitleListItem -> "day ${it.kickOffTime}"
                is MatchesCardListItem -> "${it.groupText} ${it.kickOff}"
                is SpacerListItem -> "spacer"
                else -> it.toString()
            }
        }
        // Group B's round 1 sits under day1's header, after Group A's day1 card and a spacer, and
        // before day2's header. Rows are therefore grouped by kick-off day rather than kept in
        // input order.
        assertEquals(listOf("day $day1", "Group A $day1", "spacer", "Group B $day1", "day $day2", "Group A $day2"), shown)
    }
}
