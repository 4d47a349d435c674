package com.belderex

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.start.StartedApp
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's start: CyreZaActivity, built by the graph of the real application against the local stand-in
 * server, shows its first screen (the leagues) with the server's competitions, and each bottom-navigation tab
 * opens from there; the activity's dialogs and requests on that start.
 */
@RunWith(RobolectricTestRunner::class)
class CyreZaActivityTest {
    private lateinit var app: StartedApp

    @After
    fun stop() = app.close()

    @Test
    fun startsToLeaguesAndOpensEachTab() {
        app = StartedApp()
        // the server config's default favourite competition
        assertTrue(app.waitForText("Cup 2026"))
        // the first start registers the device's settings with the server
        assertTrue(app.waitFor { app.server.posts.any { it.startsWith("settings ") && "\"app_starts\":1," in it } })
        for (tab in listOf("Favourites", "Tables", "News", "Settings", "Leagues")) {
            app.click(tab)
            assertTrue(tab, app.waitFor {
                app.nodes().any { it.config.getOrNull(SemanticsProperties.Selected) == true && tab in app.texts(it) }
            })
        }
    }

    @Test
    @Config(shadows = [PlayStoreShadows.UpdateFactory::class, PlayStoreShadows.ReviewFactory::class])
    fun startShowsPopupsRatingUpdateAndPermissionRequest() {
        val update = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(2) }
        PlayStoreShadows.update = update
        PlayStoreShadows.reviewLaunchedIn = null
        val popup = """[{\"id\":\"promo\",\"screen_name\":\"all_competitions\",\"title\":\"Cup promo\",""" +
            """\"text\":\"Follow the cup\",\"call_to_action\":\"Got it\"}]"""
        app = StartedApp(remoteConfig = mapOf(
            "universal_popup" to popup,
            "rate_popup_active" to "true", "rate_popup_use_days" to "0", "rate_popup_use_count" to "0",
            "in_app_updates_force_flex" to "true"))
        assertTrue(app.waitForText("Cup 2026"))

        // Remote Config's popup for the leagues screen
        assertTrue(dialogShows("Cup promo"))
        app.tapInDialog("Got it")
        assertTrue(app.waitFor { "Cup promo" !in app.dialogTexts() })

        // Play's review flow, launched in the activity
        assertTrue(app.waitFor { PlayStoreShadows.reviewLaunchedIn === app.activity })

        // a flexible update: Play's prompt, the download's progress, then the app's install dialog
        assertTrue(app.waitFor { update.isConfirmationDialogVisible })
        update.userAcceptsUpdate()
        update.downloadStarts()
        update.setTotalBytesToDownload(2048)
        update.setBytesDownloaded(512)
        assertTrue(app.waitForText("Downloading... (25%)"))
        update.downloadCompletes()
        assertTrue(dialogShows("Update available"))
        app.tapInDialog("Update")
        assertTrue(app.waitFor { update.isInstallSplashScreenVisible })

        // the permission manager's signal asks for POST_NOTIFICATIONS; the answer is synced to the server
        app.activity.permissionManager.signalRefresh()
        assertTrue(app.waitFor {
            shadowOf(app.activity).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.POST_NOTIFICATIONS) == true
        })
        app.activity.onRequestPermissionsResult(1002, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(app.waitFor { app.server.posts.any { it.startsWith("settings ") && "\"notification_enabled\":true" in it } })
        assertEquals("NOTIFICATIONS_GRANTED", app.activity.permissionManager.getNotificationStatus().value)

        // dark mode chosen in the settings reaches the activity's theme
        app.click("Settings")
        assertTrue(app.waitFor {
            app.nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, 500f) }
            "Dark mode" in app.screenTexts()
        })
        app.click("Dark mode")
        assertTrue(app.waitForText("Dark"))
        app.click("Dark")
        val activityModel = ViewModelProvider(app.activity)[CyreZaActivityViewModel::class.java]
        assertTrue(app.waitFor { activityModel.darkMode.value == 2 })
    }

    private fun dialogShows(text: String) = app.waitFor { text in app.dialogTexts() }
}
