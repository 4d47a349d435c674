/*
 * Drives FireBaseInstanceIDService.onNewToken through a hand-built NotificationSyncService and
 * checks two results: a post recorded by the server with the "settings " prefix that carries the
 * new token, and the token saved in the preferences. SyncTestApplication exposes an AppComponent
 * whose three getters return the premium manager, the push-group settings and the theme repository
 * as the service's entry point. After the token is delivered, the test polls the main looper until
 * the post arrives or ten seconds pass.
 */
package com.belderex.core

import android.app.Application
import android.os.Looper
import app.repository.CoreDataRepository
import app.repository.PushGroupRepository
import app.repository.PushGroupSettings
import app.repository.ThemeRepository
import com.example.notificationfeature.notifications.FcmServiceMembersInjector
import com.example.notificationfeature.notifications.FireBaseInstanceIDService
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import filestore.CacheProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer

/** The application for this test: it hands NotificationSyncService its entry point, as the app's graph does. */
class SyncTestApplication : Application(), GeneratedComponentManager<Any> {
    /**
     * lateinit: it must be assigned before anything calls generatedComponent(), or that access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var component: NotificationSyncService.AppComponent
    override fun generatedComponent(): Any = component
}

/** A new push token is stored and sent with the user's settings to the user API (the local stand-in server). */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class NotificationSyncServiceTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun newTokenIsSentWithTheSettings() {
        val stand = StandInRemote(server, "ta4PrefFile")
        val app = stand.app as SyncTestApplication
        // Unconfined runs each launched coroutine on the calling thread up to its first
        // suspension.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val premium = stand.premiumManager()
        val store = CacheProvider.createStore(app)
        val sync = NotificationSyncService(app, stand.prefs, stand.analytics, stand.remote, stand.environments,
            ExternalDeviceIdManager(Blockstore.getClient(app), app, scope), NotificationPermissionManager(app, stand.analytics, scope), scope)
        val coreData = CoreDataRepository(app, stand.remote, store)
        val pushGroups = PushGroupSettings(coreData, CoreDataViewModel(coreData), stand.environments, stand.prefs,
            PushGroupRepository(store, stand.remote), sync, stand.config)
        val theme = ThemeRepository(app, stand.prefs, stand.config, premium, sync, stand.analytics)
        // Assigned before the service is built and given the token, so the entry point is in place
        // whenever it is looked up.
        app.component = object : NotificationSyncService.AppComponent, GeneratedComponent {
            override fun getSettingsRepository() = premium
            override fun getUserRepository() = pushGroups
            override fun getConfigRepository() = theme
        }

        // get() returns the service without running its lifecycle, so its dependency is injected
        // by hand through the members injector.
        val service = Robolectric.buildService(FireBaseInstanceIDService::class.java).get()
        FcmServiceMembersInjector.injectNotificationService(service, sync)
        service.onNewToken("token-42")

        val deadline = System.currentTimeMillis() + 10_000
        // Posts are matched by their "settings " prefix, so any other posts the server records do
        // not end the wait.
        while (server.posts.none { it.startsWith("settings ") } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // single throws if no settings post arrived or if more than one did, so a repeated send
        // also fails the test.
        val body = JsonParser.parseString(server.posts.single { it.startsWith("settings ") }.removePrefix("settings ")).asJsonObject
        assertEquals("token-42", body["token"].asString)
        assertEquals("token-42", stand.prefs.getString("notificationDeviceToken", null))
    }
}
