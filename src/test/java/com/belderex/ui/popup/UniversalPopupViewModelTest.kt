/*
 * Checks the Remote Config universal popup. A popup set for the news screen shows when news is
 * tracked but not for another screen, and after it is dismissed a later news visit does not bring
 * it back. The test fetches Remote Config with the server's address as the data, user and image
 * domains and a one-entry popup list. It builds a StartupController and UniversalPopupViewModel
 * around that config, then tracks screens through the analytics. After each step it drives the
 * main looper with idle.
 */
package com.belderex.ui.popup

import android.app.Application
import android.os.Looper
import app.analytics.ImagePrefetcher
import app.repository.CoreDataRepository
import com.belderex.core.AatKitAdService
import com.belderex.core.NotificationInitializer
import com.belderex.core.SettingsSyncService
import com.belderex.core.StartupController
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import filestore.CacheProvider
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import server.fetchRemoteConfig
import java.io.File
import java.time.Duration

/**
 * The Remote Config universal popup: a popup configured for a screen shows when that screen is tracked, and once
 * shown it does not show again on a later visit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UniversalPopupViewModelTest {
    private val server = StandInServer.start(0, File("stubs/server/data"))

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /**
     * Five passes, each moving the looper's clock by 20 ms, so posted and slightly delayed work
     * runs between steps.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    @Test
    fun popupOfTrackedScreenShowsOnce() {
        val base = server.baseUrl()
        // The popup list is a JSON array stored as one string value, so its quotes are escaped to
        // sit inside the outer JSON. The raw string keeps those backslashes as written.
        val popups = """[{\"id\":\"p1\",\"screen_name\":\"news\",\"title\":\"New\",\"call_to_action\":\"OK\"}]"""
        val firebase = fetchRemoteConfig("""{"app_domain_data":"$base","app_domain_user":"$base",""" +
            """"app_domain_image":"$base","universal_popup":"$popups"}""", withDefaults = true)
        val remote = StandInRemote("popupPrefs", firebase)
        val app = remote.app
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("cyreza")
            .setApiKey("cyreza").build())
        // A settings sync that completes at once and does nothing, so no settings request is made.
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
            override fun deleteToken(token: String) {}
        }
        val premium = remote.premiumManager()
        val startup = StartupController(app, remote.prefs, CoreDataRepository(app, remote.remote, CacheProvider.createStore(app)),
            remote.config, NotificationInitializer(remote.prefs, sync),
            AatKitAdService(remote.config, remote.analytics, remote.adjust, premium, remote.accessibility, app),
            remote.adjust, sync, ImagePrefetcher(app, remote.prefs), remote.remote, remote.analytics)
        val model = UniversalPopupViewModel(remote.analytics, remote.config, remote.prefs, startup, premium)
        // Lets the model's startup work settle before any screen is tracked.
        idle()

        remote.analytics.trackScreen("home", "app_start")
        idle()
        // "home" does not match the popup's screen_name "news".
        assertFalse(model.popupVisible.value)

        remote.analytics.trackScreen("news", "bottom_nav")
        idle()
        assertTrue(model.popupVisible.value)
        // The title comes from the popup's "title" field.
        assertEquals("New", model.pendingConfig.value?.title)

        // Dismissing and then visiting news again must not show the popup a second time.
        model.dismissPopup()
        remote.analytics.trackScreen("home", "bottom_nav")
        remote.analytics.trackScreen("news", "bottom_nav")
        idle()
        assertFalse(model.popupVisible.value)
    }
}
