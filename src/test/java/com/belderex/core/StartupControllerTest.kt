/*
 * Wires the whole start-up graph by hand. Remote Config points the data, user and image hosts at
 * the local server, and RemoteConfigRepository, analytics, CyreZaRemoteService,
 * CoreDataRepository, PremiumManager and AatKitAdService all feed StartupController.
 * SettingsSyncService is replaced by an object that records each synced key, so the test can check
 * which syncs ran. No start method is called: building StartupController is enough to run the
 * pipeline. The test polls until readyState is true, then checks the first-start flag, the use
 * count and the single sync.
 */
package com.belderex.core

import android.app.Application
import android.content.Context
import android.os.Looper
import app.analytics.ConnectivityInterceptor
import app.analytics.ImagePrefetcher
import app.remote.CoreDataDeserializer
import app.remote.CyreZaRemoteService
import app.repository.ConsentManager
import app.repository.CoreDataRepository
import app.repository.DebugEnvironmentStore
import com.belderex.core.util.AnalyticsHistory
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The start-up pipeline on a first start, against the local stand-in data API: Remote Config is fetched, the core
 * data is loaded, the first start is recorded (no longer first, one use) and the settings are synced as
 * "first_start"; only then does the app report ready.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupControllerTest {
    /**
     * Started on the stubs/server/data directory, so the requests for data are answered from those
     * files.
     */
    private val server = StandInServer.start(0, File("stubs/server/data"))

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun firstStartIsRecordedAndSyncedBeforeReady() {
        val source = File.createTempFile("remote_config", ".json").apply {
            deleteOnExit()
            // Builds one JSON object that maps each of the three host keys to the server's base
            // URL, for example {"app_domain_data": "<base>", ...}.
            writeText(listOf("app_domain_data", "app_domain_user", "app_domain_image")
                .joinToString(",", "{", "}") { "\"$it\": \"${server.baseUrl()}\"" })
        }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.path)
        val app = RuntimeEnvironment.getApplication()
        // The token request of the messaging start-up needs the default Firebase app (the app's own options).
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("cyreza")
            .setApiKey("cyreza").build())
        val prefs = app.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // The defaults the application sets, and the hosts an earlier launch fetched and activated.
        val firebase = RemoteConfigHolder.remoteConfig
        // The application's XML defaults; the values fetched and activated below take their place
        // for the three host keys.
        firebase.setDefaultsAsync(eu.cyreza.cyreza_wm.R.xml.firebase_remote_config_defaults)
        val fetch = firebase.fetch()
        // Busy-waits for the fetch, so the hosts are active before RemoteConfigRepository and the
        // services that depend on it are built.
        while (!fetch.isComplete) Thread.sleep(10)
        firebase.activateFetched()
        val config = RemoteConfigRepository(firebase, prefs, scope)
        val adjust = AdjustRevenueTracker(app)
        val accessibility = AccessibilityService(app, scope)
        val analytics = AnalyticsTracker(FirebaseAnalytics.getInstance(app), prefs, ConsentManager(config, prefs, prefs),
            AnalyticsHistory(), adjust, accessibility, ExternalDeviceIdManager(Blockstore.getClient(app), app, scope), scope)
        val environments = DebugEnvironmentStore(app, prefs)
        val remote = CyreZaRemoteService(CoreDataDeserializer(app, config, prefs, environments), config,
            ConnectivityInterceptor(app, analytics), environments)
        val store = CacheProvider.createStore(app)
        val coreData = CoreDataRepository(app, remote, store)
        val syncs = mutableListOf<String>()
        // Records keys instead of calling a server. Completable.fromAction runs only when it is
        // subscribed, so a key is added only for syncs the pipeline actually subscribes to.
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) =
                Completable.fromAction { syncs += key }
            override fun deleteToken(token: String) {}
        }
        val premium = PremiumManager(app, prefs, config, analytics, sync, remote, adjust, accessibility)
        val ads = AatKitAdService(config, analytics, adjust, premium, accessibility, app)

        // Construction alone starts the pipeline that later sets readyState.
        val startup = StartupController(app, prefs, coreData, config, NotificationInitializer(prefs, sync), ads, adjust,
            sync, ImagePrefetcher(app, prefs), remote, analytics)
        val until = System.currentTimeMillis() + 20_000
        // Polls every 20 ms for up to 20 s, idling the main looper so that posted work runs.
        while (startup.readyState.value != true && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(startup.readyState.value == true)
        // The default of true means a missing key fails this check, so the pipeline must have
        // written false.
        assertFalse(prefs.getBoolean("PREF_FIRST_START", true))
        // The default of 0 means the count must have been written, and as exactly 1 for a first
        // start.
        assertEquals(1, prefs.getInt("useCount", 0))
        // Exactly one key was synced by the time ready was reported, and it was first_start.
        assertEquals(listOf("first_start"), syncs)
    }
}
