package com.belderex.core

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.analytics.ConnectivityInterceptor
import app.analytics.ImagePrefetcher
import app.analytics.Resource
import app.remote.CoreDataDeserializer
import app.remote.CyreZaRemoteService
import app.repository.ConsentManager
import app.repository.CoreDataRepository
import app.repository.DebugEnvironmentStore
import com.belderex.core.models.coredata.Competition
import com.belderex.core.util.AnalyticsHistory
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer
import java.io.File

/**
 * The favourite competitions that the day lists put first: read from the saved list against the
 * config that the local stand-in server hands out, in the saved order, and changed by a toggle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavouritesRepositoryTest {

    private lateinit var server: StandInServer
    private lateinit var favourites: FavouritesRepository
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("favourites_test", Context.MODE_PRIVATE)

    @Before
    fun start() {
        server = StandInServer.start(0)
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

        val scope = CoroutineScope(Dispatchers.Unconfined)
        val config = RemoteConfigRepository(firebase, prefs, scope)
        val analytics = AnalyticsTracker(FirebaseAnalytics.getInstance(app), prefs, ConsentManager(config, prefs, prefs),
            AnalyticsHistory(), AdjustRevenueTracker(app), AccessibilityService(app, scope),
            ExternalDeviceIdManager(Blockstore.getClient(app), app, scope), scope)
        val environments = DebugEnvironmentStore(app, prefs)
        val remote = CyreZaRemoteService(CoreDataDeserializer(app, config, prefs, environments), config,
            ConnectivityInterceptor(app, analytics), environments)
        val coreData = CoreDataViewModel(CoreDataRepository(app, remote, CacheProvider.createStore(app)))
        favourites = FavouritesRepository(coreData, prefs, ImagePrefetcher(app, prefs), analytics, environments)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    private fun LiveData<out Resource<List<Competition>?>>.awaitIds(expected: List<Int>): List<Int>? {
        var last: List<Int>? = null
        val observer = Observer<Resource<List<Competition>?>> { last = it.data?.map { c -> c.id } }
        observeForever(observer)
        val until = System.currentTimeMillis() + 20_000
        while (last != expected && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        removeObserver(observer)
        return last
    }

    @Test
    fun savedFavouritesComeInTheirOrderAndAToggleRemovesOne() {
        prefs.edit().putString("PREF_ITEM_FAVORITE_COMPETITIONS", "1,empty,4100").commit()
        assertEquals(listOf(1, 4100), favourites.competitions.awaitIds(listOf(1, 4100)))

        val first = favourites.competitions.value!!.data!!.first()
        assertEquals(UiState.Ready, favourites.toggleFavourite(first))
        assertEquals("4100", prefs.getString("PREF_ITEM_FAVORITE_COMPETITIONS", null))
        assertEquals(listOf(4100), favourites.competitions.awaitIds(listOf(4100)))
    }
}
