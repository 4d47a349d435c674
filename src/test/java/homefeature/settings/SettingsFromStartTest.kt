package homefeature.settings

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.lifecycle.ViewModelProvider
import com.belderex.CyreZaActivityViewModel
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.start.PremiumPurchase
import app.start.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The settings hub's jobs, walked from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class SettingsFromStartTest {

    @Test
    fun notificationJobs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StartedApp().use { app ->
            assertTrue(app.waitForText("Cup 2026"))
            app.click("Settings")
            assertTrue(app.waitForText("Privacy policy"))
            // mute for three hours: the end is stored and shown; turning them on again clears it
            app.click("Notifications")
            assertTrue(app.waitForText("3 hours"))
            app.click("3 hours")
            assertTrue(app.waitForText("Notifications muted"))
            val end = prefs().getLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION", 0) - System.currentTimeMillis() / 1000
            assertTrue(end in 3 * 3600 - 60..3 * 3600)
            // the server, which sends the pushes, gets the end with the settings
            val until = prefs().getLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION", 0)
            assertTrue(app.waitFor { app.server.posts.any { it.startsWith("settings") && "\"pause_notifications_until\":$until" in it } })
            app.activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(app.waitForText("Muted until", part = true))
            app.click("Notifications")
            assertTrue(app.waitFor { "Turn notifications on?" in app.dialogTexts() })
            app.tapInDialog("Turn on")
            assertTrue(app.waitFor { prefs().getLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION", -1) == 0L })

            // notification categories load from the server and a switch stores its bit
            app.click("Notification categories")
            assertTrue(app.waitForText("Goals"))
            app.click("Goals")
            assertTrue(app.waitFor { prefs().getString("PREF_ITEM_NOTIFICATION_SETTINGS", "") == "011111" })
            app.activity.onBackPressedDispatcher.onBackPressed()
            // leaving the screen sends the server the categories
            assertTrue(app.waitFor { app.server.posts.any { it.startsWith("settings") && "\"push_type_settings\":[0,1,1,1,1,1]" in it } })

            // teams: choose the league, then follow a team; kept under the league's push group
            assertTrue(app.waitForText("Teams"))
            app.click("Teams")
            assertTrue(app.waitForText("National League"))
            app.click("Cup 2026")
            assertTrue(app.waitForText("France"))
            app.click("France")
            assertTrue(app.waitFor { prefs().getString("PREF_ITEM_ACTIVE_TEAMS_10", "") == "01000000" })
            app.activity.onBackPressedDispatcher.onBackPressed()
            app.activity.onBackPressedDispatcher.onBackPressed()

            // sounds: the classic sound picked for the events is kept and shown
            assertTrue(app.waitForText("Notification sounds"))
            app.click("Notification sounds")
            assertTrue(app.waitForText("Classic"))
            app.click("Classic")
            assertTrue(app.waitForText("Classic sounds"))
            app.click("Classic sounds")
            assertTrue(app.waitForText("Sound 3"))
            app.click("Sound 3")
            // the tapped sound's radio is checked, and Save keeps it (not the sound the list opened with)
            assertTrue(app.waitFor { app.nodes().any { it.config.getOrNull(SemanticsProperties.Selected) == true &&
                "Sound 3" in app.texts(it.parent!!) } })
            app.click("Save")
            assertTrue(app.waitFor { "Save" !in app.screenTexts() && app.waitForText("Sound 3") })
            assertEquals("sound_3", prefs().getString("PREF_ITEM_SELECTED_SOUND_FILE", ""))
        }
    }
}

/** The hub's support, sharing and debug jobs (a class of its own: one app start a test class). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class SettingsSupportFromStartTest {
    @Test
    fun supportSharingAndDebugJobs() = StartedApp(remoteConfig = mapOf("faq_url" to "https://faq.example/app",
        "social_facebook_profile" to "4711", "social_facebook_url" to "https://facebook.example/app",
        "legal_notice_url" to "https://legal.example/notice", "show_cmp_popup" to "true", "show_cmp_popup_after_days" to "0",
        "privacy_statement_cta_link" to "https://privacy.example/statement")).use { app ->
        assertTrue(app.waitForText("Cup 2026"))
        app.click("Settings")
        assertTrue(app.waitForText("Privacy policy"))

        // support: an empty message is refused, a filled one reaches the server
        app.click("Support")
        assertTrue(app.waitFor { "Contact support" in app.dialogTexts() })
        app.typeInDialog("Your e-mail address", "fan@example.org")
        app.tapInDialog("send")
        app.waitFor(1) { false }
        assertTrue(app.server.posts.none { it.startsWith("support ") })
        app.typeInDialog("Your message", "The table is wrong")
        app.tapInDialog("send")
        assertTrue(app.waitFor { app.server.posts.any { it.startsWith("support ") && "The table is wrong" in it && "fan@example.org" in it } })
        assertTrue(app.waitFor { "Message sent" in app.dialogTexts() })
        app.tapInDialog("Okay")

        // share, rate, feedback and contact start their intents
        val started = shadowOf(app.activity)
        app.click("Share the app")
        assertEquals(Intent.ACTION_CHOOSER, started.nextStartedActivity.action)
        app.click("Rate the app")
        assertEquals("market://details?id=eu.cyreza.cyreza_wm", started.nextStartedActivity.dataString)
        app.click("Feedback")
        assertEquals("https://faq.example/app", started.nextStartedActivity.dataString)
        app.click("Contact")
        assertEquals("fb://page/4711", started.nextStartedActivity.dataString)

        // the legal notice loads its page; privacy opens the statement and asks the consent platform for its form again
        app.click("Legal notice")
        assertTrue(app.waitFor { webViews(app.activity.window.decorView).any { shadowOf(it).lastLoadedUrl == "https://legal.example/notice" } })
        app.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(app.waitForText("Privacy policy"))
        app.click("Privacy policy")
        assertTrue(app.waitForText("Privacy statement"))
        app.click("Privacy statement")
        assertEquals("https://privacy.example/statement", started.nextStartedActivity.dataString)
        val consentCalls = { ShadowLog.getLogsForTag("AdLibraryService").count { "managedConsentCMPFailedToLoad" in it.msg } }
        val before = consentCalls()
        app.click("Privacy settings")
        assertEquals(before + 1, consentCalls())
        app.activity.onBackPressedDispatcher.onBackPressed()

        // ten taps on the footer open the debug menu; its profile picker and a switch that asks for a restart
        assertTrue(app.waitForText("Version 6.3.4"))
        repeat(10) { app.click("Version 6.3.4") }
        assertTrue(app.waitForText("Choose environment profile"))
        app.click("Choose environment profile")
        assertTrue(app.waitFor { "STAGING" in app.screenTexts() })
        app.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(app.waitForText("Test ads"))
        app.click("Test ads")
        assertTrue(app.waitFor { "Restart is required" in app.dialogTexts() })
        app.tapInDialog("Later")
        app.click("Force ads")
        assertTrue(app.waitFor { "Restart is required" in app.dialogTexts() })
        app.tapInDialog("Later")
        // the external device id reaches the clipboard
        app.click("Copy external device id")
        assertEquals("simple text", RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip?.description?.label)
    }
}

/**
 * A premium user's team colours, reached through the theming popup (a class of its own: one app start a test class).
 * The device is Dutch: the theme screen opens on the teams of the push group for its country (National League, "NL").
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "nl-rNL-w400dp-h2400dp")
class SettingsPremiumFromStartTest {
    @get:Rule
    val premium = PremiumPurchase()

    @Test
    fun teamColoursFromALeagueAndTeam() {
        val popup = """[{\"id\":\"THEMING_POPUP_BR\",\"screen_name\":\"settings\",\"title\":\"Your team's colours\",""" +
            """\"text\":\"Premium paints the app\",\"call_to_action\":\"Pick colours\",\"show_for_premium_users\":true}]"""
        StartedApp(premium.paywallLink, premium.remoteConfig + ("universal_popup" to popup)).use { app ->
            val theme = { ViewModelProvider(app.activity)[CyreZaActivityViewModel::class.java].themeState.value }
            premium.buy(app)

            // the settings' theming popup opens the team colours; another league, then its first team
            app.click("Settings")
            assertTrue(app.waitFor { "Pick colours" in app.dialogTexts() })
            app.tapInDialog("Pick colours")
            assertTrue(app.waitForText("Choose a league"))
            app.click("Choose a league")
            assertTrue(app.waitForText("Cup 2026"))
            app.click("Cup 2026")
            assertTrue(app.waitFor { teamIcons(app).size == 8 })
            tapAt(app, teamIcons(app).first())
            assertTrue(app.waitFor { theme()?.teamId == 1 })
            assertEquals(android.graphics.Color.WHITE, theme()!!.primaryColor)
        }
    }

    /** The team themes' logos in the scrolling grid (the default theme shows the app's icon, undescribed). */
    private fun teamIcons(app: StartedApp) = app.nodes().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") &&
        it.parent?.config?.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }

    /** A theme takes taps as raw gestures (no click action): a finger down and up on the node. */
    private fun tapAt(app: StartedApp, node: SemanticsNode) {
        val view = roots(app.activity.window.decorView).first() as View
        val at = node.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
    }
}

private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", 0)

private fun StartedApp.typeInDialog(placeholder: String, text: String) {
    val field = dialogNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null &&
        dialogNodesUnder(it).any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == placeholder } == true } }
    field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
}

private fun dialogNodesUnder(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { dialogNodesUnder(it) }

private fun roots(view: View): List<RootForTest> = listOfNotNull(view as? RootForTest) +
    ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } } ?: emptyList())

private fun webViews(view: View): List<WebView> = listOfNotNull(view as? WebView) +
    ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { webViews(group.getChildAt(it)) } } ?: emptyList())
