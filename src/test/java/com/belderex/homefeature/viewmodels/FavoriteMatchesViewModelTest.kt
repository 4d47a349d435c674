/*
 * The test stores a favourite team guid in preferences and builds FavoriteMatchesViewModel on a
 * FavoriteMatchesRepository over that StandInServer's remote and a cache store. It then calls
 * refresh, updateParams and polls the main looper. Finally it checks the loading flag before and
 * after, the SUCCESS state, non-empty data, and a cache file named after the team.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import android.os.Looper
import app.analytics.Resource.Companion.ResourceState
import app.repository.FavoriteMatchesRepository
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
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

/**
 * The favourite team's matches as the graph builds the view model, from the local stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteMatchesViewModelTest {

    private val server = StandInServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        // Clears the system property named by FirebaseRemoteConfig.SOURCE_PROPERTY so it does not
        // reach the next test.
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theFavouriteTeamsMatchesLoad() {
        val stand = StandInRemote(server, "favorite_matches_test")
        val prefs = stand.prefs
        // The guid is stored synchronously before the repository is built; the cache file checked
        // below carries it in its name.
        prefs.edit().putString("theme_team_guid", "team-ger").commit()
        val analytics = stand.analytics
        val remote = stand.remote
        val store = CacheProvider.createStore(app)
        val model = FavoriteMatchesViewModel(app, FavoriteMatchesRepository(prefs, remote, store), analytics)

        // An active observer is needed for matches to deliver values.
        model.matches.observeForever { }
        model.refresh(true)
        shadowOf(Looper.getMainLooper()).idle()
        // After refresh(true) and one idle, loading is already true, before updateParams is
        // called.
        assertEquals(true, model.loading.value)
        model.updateParams()
        val until = System.currentTimeMillis() + 20_000
        // Polls until data is non-null or 20 s pass; on timeout the assertions below fail.
        while (model.matches.value?.data == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(ResourceState.SUCCESS, model.matches.value!!.state)
        assertTrue(model.matches.value!!.data!!.isNotEmpty())
        // The file name joins the prefix and the guid with a double underscore.
        assertTrue(store.exists("favorite_matches_data__team-ger.json"))
        // One more idle runs the queued update that sets loading back to false.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, model.loading.value)
    }
}
