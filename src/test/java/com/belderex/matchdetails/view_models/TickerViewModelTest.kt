package com.belderex.matchdetails.view_models

import android.app.Application
import app.repository.MatchDetailsRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import matchdetails.ticker.TickerEntryGoalListItem
import matchdetails.ticker.TickerEntryPlayerGoalListItem
import matchdetails.ticker.TickerEntryPlayerCardListItem
import matchdetails.ticker.TickerEntrySubstitutionListItem
import matchdetails.ticker.TickerEntryTextListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import server.waitFor

/**
 * The match's ticker tab as the graph builds it (TickerViewModel on MatchDetailsRepository), against the local
 * stand-in server: match 410005 has a welcome text, two goals and a substitution.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TickerViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var model: TickerViewModel
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val remote = StandInRemote(server, "ticker_test")
        model = TickerViewModel(app, MatchDetailsRepository(CacheProvider.createStore(app), remote.remote), remote.analytics)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theTickerListsItsEntriesInOrder() {
        // The empty observer keeps the response LiveData active, so anything derived from it is
        // computed.
        model.tickerResponseLiveData.observeForever { }
        model.loadMatchDetails(competitionId = 4100, matchId = 410005L)

        // orEmpty turns a null value into an empty list, so the check does not throw before the
        // first result arrives.
        waitFor { model.tickersValue.value.orEmpty().isNotEmpty() }
        val items = model.tickersValue.value.orEmpty()
        // Eleven entries: the welcome text alone, then each event as a text entry followed by its
        // detail item. Each of the two goals adds a player goal item and a goal item, the
        // substitution adds one item and the yellow card adds a player card item.
        assertEquals(listOf(TickerEntryTextListItem::class,
            TickerEntryTextListItem::class, TickerEntryPlayerGoalListItem::class, TickerEntryGoalListItem::class,
            TickerEntryTextListItem::class, TickerEntryPlayerGoalListItem::class, TickerEntryGoalListItem::class,
            TickerEntryTextListItem::class, TickerEntrySubstitutionListItem::class,
            TickerEntryTextListItem::class, TickerEntryPlayerCardListItem::class), items.map { it::class })
        // Five text entries, the welcome plus one per event, in the same order as the class list
        // above.
        val texts = items.filterIsInstance<TickerEntryTextListItem>()
        assertEquals(listOf("Welcome", "Goal!", "Goal!", "Substitution", "Yellow card"), texts.map { it.title })
        // the minute beside each entry after the welcome text
        assertEquals(listOf("23’", "58’", "63’", "70’"), texts.drop(1).map { it.timelineText })
    }
}
