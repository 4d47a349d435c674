/*
 * A fresh StandInServer and StandInRemote are built for each test. All collaborators of
 * MatchDetailsViewModel come from that one StandInRemote, and the ad service, config repository
 * and notification view model share its config, analytics, adjust and scope. The test refreshes
 * core data, loads match 410005 of competition 4100, and waits for list items. It checks the match
 * score, a header as the first item, and the highlight event ids.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import app.adapter.CoreDataAdapter
import app.config.ConfigInitialDataSource
import app.config.ConfigRemoteDataSource
import app.config.ConfigRepository
import app.config.CoreDataCache
import app.lazylist.HeaderTitleListItem
import app.notifications.NotificationViewModel
import app.repository.MatchDetailsRepository
import com.belderex.core.AatKitAdService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import matchdetails.compose.MatchHighlightsItemListItem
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
import ui.universallist.ItemListBuilder

/**
 * Opening a match as the graph builds its view model (MatchDetailsViewModel on MatchDetailsRepository), against the
 * local stand-in server: match 410005 of competition 4100 (Germany - Brazil, 1:1) and its two goals.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MatchDetailsViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var model: MatchDetailsViewModel
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val stand = StandInRemote(server, "match_details_test")
        // ItemListBuilder is passed as an object, the same one the cup tests call directly.
        model = MatchDetailsViewModel(app, MatchDetailsRepository(CacheProvider.createStore(app), stand.remote), ItemListBuilder,
            stand.config, stand.adjust,
            AatKitAdService(stand.config, stand.analytics, stand.adjust, stand.premiumManager(), stand.accessibility, app),
            ConfigRepository(ConfigRemoteDataSource(stand.remote), CoreDataCache(app), ConfigInitialDataSource(app),
                stand.scope, stand.config, CoreDataAdapter(), app),
            stand.analytics, NotificationViewModel(stand.analytics, stand.scope))
    }

    @After
    fun stop() {
        server.stop()
        // Clears the system property named by FirebaseRemoteConfig.SOURCE_PROPERTY so it does not
        // reach the next test.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun openingAMatchShowsItsHeaderAndItsHighlights() {
        // Core data is refreshed before the details are requested, in that order.
        model.refreshCoreData()
        model.loadDetails2(4100, 410005L)

        // Attached after the load calls; LiveData hands a new observer its latest value, so an
        // earlier result is not lost.
        model.matchLiveData.observeForever { }
        waitFor { model.listItems.value.orEmpty().isNotEmpty() }
        val match = model.matchLiveData.value?.data
        assertEquals(410005L, match?.matchId)
        // Both goal counts are converted to Int so the score compares as 1:1.
        assertEquals(listOf(1, 1), listOf(match?.homeTeamGoals?.toInt(), match?.awayTeamGoals?.toInt()))
        val items = model.listItems.value.orEmpty()
        assertEquals(HeaderTitleListItem::class, items.first()::class)
        // The two goals' event ids, in the order the list shows them.
        assertEquals(listOf(9001, 9002), items.filterIsInstance<MatchHighlightsItemListItem>().map { it.highlight.matchEventId })
    }
}
