package com.belderex.homefeature.viewmodels

import android.app.Application
import android.content.Context
import android.os.Looper
import app.analytics.ConnectivityInterceptor
import app.analytics.Resource.Companion.ResourceState
import app.remote.CoreDataDeserializer
import app.remote.CyreZaRemoteService
import app.repository.ConsentManager
import app.repository.DebugEnvironmentStore
import app.repository.FavoriteMatchesRepository
import com.belderex.core.AccessibilityService
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.RemoteConfigHolder
import com.belderex.core.RemoteConfigRepository
import com.belderex.core.util.AnalyticsHistory
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer
import java.io.File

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
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun theFavouriteTeamsMatchesLoad() {
        val base = server.baseUrl()
        val source = File.createTempFile("remote_config", ".json").apply {
            deleteOnExit()
            writeText("""{"app_domain_data":"$base","app_domain_user":"$base","app_domain_image":"$base"}""")
        }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.path)
        val firebase = RemoteConfigHolder.remoteConfig
        firebase.setDefaultsAsync(eu.cyreza.cyreza_wm.R.xml.firebase_remote_config_defaults)
        val fetch = firebase.fetch()
        while (!fetch.isComplete) Thread.sleep(10)
        firebase.activateFetched()

        val prefs = app.getSharedPreferences("favorite_matches_test", Context.MODE_PRIVATE)
        prefs.edit().putString("theme_team_guid", "team-ger").commit()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val config = RemoteConfigRepository(firebase, prefs, scope)
        val analytics = AnalyticsTracker(FirebaseAnalytics.getInstance(app), prefs, ConsentManager(config, prefs, prefs),
            AnalyticsHistory(), AdjustRevenueTracker(app), AccessibilityService(app, scope),
            ExternalDeviceIdManager(Blockstore.getClient(app), app, scope), scope)
        val environments = DebugEnvironmentStore(app, prefs)
        val remote = CyreZaRemoteService(CoreDataDeserializer(app, config, prefs, environments), config,
            ConnectivityInterceptor(app, analytics), environments)
        val store = CacheProvider.createStore(app)
        val model = FavoriteMatchesViewModel(app, FavoriteMatchesRepository(prefs, remote, store), analytics)

        model.matches.observeForever { }
        model.refresh(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, model.loading.value)
        model.updateParams()
        val until = System.currentTimeMillis() + 20_000
        while (model.matches.value?.data == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(ResourceState.SUCCESS, model.matches.value!!.state)
        assertTrue(model.matches.value!!.data!!.isNotEmpty())
        assertTrue(store.exists("favorite_matches_data__team-ger.json"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, model.loading.value)
    }
}
