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
import com.belderex.core.RemoteConfigHolder
import com.belderex.core.RemoteConfigRepository
import com.belderex.core.util.AnalyticsHistory
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.robolectric.RuntimeEnvironment
import java.io.File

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
 * Test helper: the remote service as the graph joins it, with the data, user and image hosts pointed at
 * [server] through Remote Config and the preferences named [prefsName].
 */
internal class StandInRemote(server: StandInServer, prefsName: String) {
    val app = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences = app.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    val config: RemoteConfigRepository
    val analytics: AnalyticsTracker
    val environments = DebugEnvironmentStore(app, prefs)
    val remote: CyreZaRemoteService

    init {
        val base = server.baseUrl()
        val firebase = fetchRemoteConfig(
            """{"app_domain_data":"$base","app_domain_user":"$base","app_domain_image":"$base"}""", withDefaults = true)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        config = RemoteConfigRepository(firebase, prefs, scope)
        analytics = AnalyticsTracker(FirebaseAnalytics.getInstance(app), prefs, ConsentManager(config, prefs, prefs),
            AnalyticsHistory(), AdjustRevenueTracker(app), AccessibilityService(app, scope),
            ExternalDeviceIdManager(Blockstore.getClient(app), app, scope), scope)
        remote = CyreZaRemoteService(CoreDataDeserializer(app, config, prefs, environments), config,
            ConnectivityInterceptor(app, analytics), environments)
    }
}
