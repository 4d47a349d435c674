/*
 * Checks that RoundsViewModel opens competition 4100 on its current round, matchday 2, and that
 * picking round 0 switches the shown matches to matchday 1. Each test gets a new server and a
 * CompetitionMatchesCache. awaitTitle drives the main looper until the title flow shows the wanted
 * title and some matches are listed, so the assertions run on settled data. Match ids are
 * flattened from every list entry and sorted, so their order within the list does not matter.
 */
package com.belderex.norverix.view_models

import android.app.Application
import android.os.Looper
import app.repository.CompetitionMatchesCache
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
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
 * The competition's matches tab as the graph builds it (RoundsViewModel on CompetitionMatchesCache and the
 * remote service), against the local stand-in server: competition 4100 is on round 2 of 3.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoundsViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var model: RoundsViewModel
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val remote = StandInRemote(server, "rounds_test")
        model = RoundsViewModel(CompetitionMatchesCache(CacheProvider.createStore(app), remote.remote, 60), remote.analytics)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /**
     * Null data or a null match list counts as no matches.
     */
    private fun shownMatchIds() =
        model.roundsListData.value?.data.orEmpty().flatMap { it.matchList.orEmpty() }.map { it.matchId }.sorted()

    /** Runs the main looper until [title] and some matches are shown, or 20 s have passed. */
    private fun awaitTitle(title: String) {
        val until = System.currentTimeMillis() + 20_000
        // Both conditions are needed, because waiting on the title alone could let the assertions
        // run before that round's matches are listed.
        while ((model.titleFlow.value != title || shownMatchIds().isEmpty()) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Runs whatever is still queued on the main looper when the loop stops.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCompetitionOpensOnItsCurrentRoundAndThePickerSwitchesRounds() {
        model.roundsListData.observeForever { }
        // Dispatchers.Unconfined starts the model's coroutines at once on the calling thread.
        model.init(4100, model, CoroutineScope(Dispatchers.Unconfined), -1)

        awaitTitle("Group stage, matchday 2")
        assertEquals(listOf(410005L, 410006L, 410007L, 410008L), shownMatchIds())
        // Index 1 is the second round, matching the current matchday 2.
        assertEquals(1, model.selectedRoundIndex.value)
        assertEquals("MD 2", model.shortTitleFlow.value)

        // runBlocking returns only after onRoundsSelected has finished; the new round is then
        // awaited like the first.
        runBlocking { model.onRoundsSelected(0) }

        awaitTitle("Group stage, matchday 1")
        assertEquals(listOf(410001L, 410002L, 410003L, 410004L), shownMatchIds())
        assertEquals(0, model.selectedRoundIndex.value)
    }
}
