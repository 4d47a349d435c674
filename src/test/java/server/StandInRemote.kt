package server

import android.content.Context
import android.content.SharedPreferences
import app.analytics.ConnectivityInterceptor
import app.remote.CoreDataDeserializer
import app.remote.CyreZaRemoteService
import app.repository.ConsentManager
import app.repository.DebugEnvironmentStore
import com.belderex.core.AccessibilityService
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.PremiumManager
import com.belderex.core.RemoteConfigHolder
import com.belderex.core.RemoteConfigRepository
import com.belderex.core.SettingsSyncService
import com.belderex.core.util.AnalyticsHistory
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/** Test helper: runs the main looper until [done] holds, or 20 s have passed. */
fun waitFor(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Test helper: a user API whose purchases/check confirms only the test's own purchase ("test-token"), for one more day. */
fun purchaseCheckServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { exchange ->
        val paid = exchange.requestBody.readBytes().decodeToString().contains("test-token")
        val reply = """{"status":${if (paid) 0 else 1},"expiry_time_millis":${System.currentTimeMillis() + 86_400_000},
            "auto_resume_time_millis":0,"auto_renewing":true,"payment_state":1}""".toByteArray()
        exchange.sendResponseHeaders(200, reply.size.toLong())
        exchange.responseBody.use { it.write(reply) }
    }
    start()
}

/** Test helper: Remote Config fetched and activated from [values] (JSON), the stand-in's fetch source. */
fun fetchRemoteConfig(values: String, withDefaults: Boolean = false): FirebaseRemoteConfig {
    val source = File.createTempFile("remote_config", ".json").apply {
        deleteOnExit()
        writeText(values)
    }
    System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.path)
    val firebase = RemoteConfigHolder.remoteConfig
    // as the application sets them at its start
    if (withDefaults) firebase.setDefaultsAsync(eu.cyreza.cyreza_wm.R.xml.firebase_remote_config_defaults)
    val fetch = firebase.fetch()
    while (!fetch.isComplete) Thread.sleep(10)
    firebase.activateFetched()
    return firebase
}

/**
 * Test helper: the remote service as the graph joins it, on Remote Config [firebase] and the preferences
 * named [prefsName]; with a server, the data, user and image hosts point at it.
 */
internal class StandInRemote(prefsName: String, firebase: FirebaseRemoteConfig) {
    constructor(server: StandInServer, prefsName: String) : this(prefsName, server.baseUrl().let { base ->
        fetchRemoteConfig("""{"app_domain_data":"$base","app_domain_user":"$base","app_domain_image":"$base"}""", withDefaults = true)
    })

    val app = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences = app.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    val scope = CoroutineScope(Dispatchers.Unconfined)
    val config = RemoteConfigRepository(firebase, prefs, scope)
    val adjust = AdjustRevenueTracker(app)
    val accessibility = AccessibilityService(app, scope)
    val consent = ConsentManager(config, prefs, prefs)
    val analytics = AnalyticsTracker(FirebaseAnalytics.getInstance(app), prefs, consent,
        AnalyticsHistory(), adjust, accessibility, ExternalDeviceIdManager(Blockstore.getClient(app), app, scope), scope)
    val environments = DebugEnvironmentStore(app, prefs)
    val remote = CyreZaRemoteService(CoreDataDeserializer(app, config, prefs, environments), config,
        ConnectivityInterceptor(app, analytics), environments)

    /** PremiumManager as the graph builds it, with a settings sync that sends nothing. */
    fun premiumManager() = PremiumManager(app, prefs, config, analytics, object : SettingsSyncService {
        override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
        override fun deleteToken(token: String) {}
    }, remote, adjust, accessibility)
}
