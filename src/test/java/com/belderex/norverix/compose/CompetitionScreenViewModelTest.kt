package com.belderex.norverix.compose

import android.app.Application
import app.adapter.CoreDataAdapter
import app.config.ConfigInitialDataSource
import app.config.ConfigRemoteDataSource
import app.config.ConfigRepository
import app.config.CoreDataCache
import com.belderex.core.AatKitAdService
import com.belderex.core.GlobalAdsRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.NetworkConnectivityManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import remoteconfig.RemoteConfigHelper
import server.StandInRemote
import server.StandInServer
import server.waitFor

/**
 * The competition page's view model as CompetitionScreen uses it (selectRound with the competition id, then
 * competitionExists/hasTable/hasScorers decide whether the page and its table and scorers tabs show),
 * against the stand-in server's config, in which competition 1's table is switched off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompetitionScreenViewModelTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * createTempFile reserves a unique name, and deleting it frees that name so copyRecursively
     * can make a folder there. The edit below then touches only the copy, never the stub data it
     * came from.
     */
    private val data = File.createTempFile("standin", "").let { it.delete(); File("stubs/server/data").copyRecursively(it); it }
    private val server = StandInServer.start(0, data.apply {
        val config = resolve("config.json")
        // The lazy [^}]*? keeps the match inside the first object whose id is exactly 1 (the comma
        // rules out 10), up to its has_table key. Group 1 keeps everything before the value, so
        // only that true becomes false. If no such object existed, nothing would change and the
        // wait for the flag below would not be met.
        config.writeText(config.readText().replaceFirst(Regex("(\"id\"\\s*:\\s*1,[^}]*?\"has_table\"\\s*:\\s*)true"), "$1false"))
    })

    @After
    fun stop() {
        server.stop()
        // Removes the copied data folder that each test instance makes.
        data.deleteRecursively()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun aCompetitionShowsItsTabsAsItsFlagsSay() {
        val stand = StandInRemote(server, "competition_screen_test")
        val config = ConfigRepository(ConfigRemoteDataSource(stand.remote), CoreDataCache(app), ConfigInitialDataSource(app),
            stand.scope, stand.config, CoreDataAdapter(), app)
        val ads = AatKitAdService(stand.config, stand.analytics, stand.adjust, stand.premiumManager(), stand.accessibility, app)
        val model = CompetitionScreenViewModel(stand.config, ads, stand.prefs, config, stand.analytics,
            // its own scope: under a plain Application its ad-settings entry point throws, which must not cancel the config load
            GlobalAdsRepository(config, stand.config, CoroutineScope(Dispatchers.Unconfined), app, NetworkConnectivityManager(app)), RemoteConfigHelper(stand.config))
        // Each LiveData read in the assertions is kept observed so its value is computed.
        listOf(model.competitionExists, model.hasTable, model.hasScorers, model.competitionName).forEach { it.observeForever { } }
        // Ensures selectRound runs against the edited config, not one loaded before the
        // competitions arrived.
        waitFor { config.resultState.value.data?.competitions?.any { it.id == 1 && !it.hasTable } == true }

        model.selectRound(4100)
        waitFor { model.competitionExists.value == true }
        // Competition 4100 keeps both tabs and is named "Cup 2026".
        assertEquals(listOf(true, true, "Cup 2026"), listOf(model.hasTable.value, model.hasScorers.value, model.competitionName.value))

        model.selectRound(1)
        // The wait is on hasTable, because competitionExists is already true from 4100 and would
        // not show that the switch to 1 happened.
        waitFor { model.hasTable.value == false }
        assertEquals(listOf(true, false, true, "National League"),
            listOf(model.competitionExists.value, model.hasTable.value, model.hasScorers.value, model.competitionName.value))
    }
}
