/*
 * A fresh StandInServer and LineUpViewModel on MatchDetailsRepository are built for each test. The
 * test asks for match 410005 of competition 4100 and waits for the line-up list. It checks the
 * order of item types, then the team names in the raw response on lineUpResponseLiveData.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import app.lazylist.HeaderTitleListItem
import app.repository.MatchDetailsRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import matchdetails.compose.CoachesCardListItem
import matchdetails.compose.LineUpCardListItem
import matchdetails.compose.SubstitutionsCardListItem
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
 * The match's line-up tab as the graph builds it (LineUpViewModel on MatchDetailsRepository), against the local
 * stand-in server: match 410005 has both teams with formations and coaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LineUpViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var model: LineUpViewModel
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val remote = StandInRemote(server, "lineup_test")
        model = LineUpViewModel(app, MatchDetailsRepository(CacheProvider.createStore(app), remote.remote), remote.analytics)
    }

    @After
    fun stop() {
        server.stop()
        // Clears the system property named by FirebaseRemoteConfig.SOURCE_PROPERTY so it does not
        // reach the next test.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theLineUpTabShowsBothTeamsAndTheCoaches() {
        // Passing competition and match ids is the only call the test makes to start loading.
        model.updateCoreData(competitionId = 4100, matchId = 410005L)

        // Waits until the line-up list has at least one item.
        waitFor { model.lineupListLiveData.value.orEmpty().isNotEmpty() }
        val items = model.lineupListLiveData.value.orEmpty()
        // header, the formation card, the substitutes' header and card, then the coaches' header and card after them
        assertEquals(listOf(HeaderTitleListItem::class, LineUpCardListItem::class, HeaderTitleListItem::class,
            SubstitutionsCardListItem::class, HeaderTitleListItem::class, CoachesCardListItem::class), items.map { it::class })
        // single() fails if no row, or more than one row, carries a lineup.
        val lineup = model.lineUpResponseLiveData.value?.data.orEmpty().mapNotNull { it.lineup }.single()
        // The home team comes first and the away team second.
        assertEquals(listOf("Germany", "Brazil"), listOf(lineup.homeTeamLineUp?.teamName, lineup.awayTeamLineUp?.teamName))
    }
}
