/*
 * A fresh StandInServer and StatisticsViewModel on MatchDetailsRepository are built for each test.
 * The model is marked resumed, loads match 410005 of competition 4100, and is polled on the main
 * looper until its list has items. The test then checks both the list items in statsList and the
 * raw response in statList.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import android.os.Looper
import app.repository.MatchDetailsRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import matchdetails.compose.StatisticsListListItem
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

/**
 * The match's stats tab as the graph builds it (StatisticsViewModel on MatchDetailsRepository), against the
 * local stand-in server: match 410005 of competition 4100 has its statistics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatisticsViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var model: StatisticsViewModel
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val remote = StandInRemote(server, "stats_test")
        model = StatisticsViewModel(app, MatchDetailsRepository(CacheProvider.createStore(app), remote.remote), remote.analytics)
    }

    @After
    fun stop() {
        server.stop()
        // Clears the system property named by FirebaseRemoteConfig.SOURCE_PROPERTY so it does not
        // reach the next test.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theStatsTabShowsTheMatchsStatistics() {
        // The model is set resumed before load is called.
        model.setResumed(true)
        model.load(timeOffset = 1, competitionId = 4100, matchId = 410005L)

        val until = System.currentTimeMillis() + 20_000
        // On timeout the loop ends, and the assertions below report the empty list.
        while (model.statsList.value.orEmpty().isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Exactly one StatisticsListListItem holds the match's statistics.
        assertEquals(1, model.statsList.value.orEmpty().filterIsInstance<StatisticsListListItem>().size)
        // statList, distinct from statsList, holds the response rows; single() fails unless
        // exactly one row carries stats.
        val stats = model.statList.value?.data.orEmpty().mapNotNull { it.stats }.single()
        assertEquals("#FFFFFF", stats.homeTeamColor)
        // The first statistic in the response is ball possession.
        assertEquals("Ball possession", stats.statistics.orEmpty().first().name)
    }
}
