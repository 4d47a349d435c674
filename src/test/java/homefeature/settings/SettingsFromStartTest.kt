package homefeature.settings

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.start.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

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
            assertTrue(app.shows("Privacy policy"))
            // mute for three hours: the end is stored and shown; turning them on again clears it
            app.click("Notifications")
            assertTrue(app.shows("3 hours"))
            app.click("3 hours")
            assertTrue(app.shows("Notifications muted"))
            val end = prefs().getLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION", 0) - System.currentTimeMillis() / 1000
            assertTrue(end in 3 * 3600 - 60..3 * 3600)
            app.activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(app.shows("Muted until", part = true))
            app.click("Notifications")
            assertTrue(app.waitFor { "Turn notifications on?" in dialogTexts() })
            tapInDialog("Turn on")
            assertTrue(app.waitFor { prefs().getLong("PREF_ITEM_NOTIFICATION_MUTE_DURATION", -1) == 0L })

            // notification categories load from the server and a switch stores its bit
            app.click("Notification categories")
            assertTrue(app.shows("Goals"))
            app.click("Goals")
            assertTrue(app.waitFor { prefs().getString("PREF_ITEM_NOTIFICATION_SETTINGS", "") == "011111" })
            app.activity.onBackPressedDispatcher.onBackPressed()

            // teams: choose the league, then follow a team; kept under the league's push group
            assertTrue(app.shows("Teams"))
            app.click("Teams")
            assertTrue(app.shows("National League"))
            app.click("Cup 2026")
            assertTrue(app.shows("France"))
            app.click("France")
            assertTrue(app.waitFor { prefs().getString("PREF_ITEM_ACTIVE_TEAMS_10", "") == "01000000" })
            app.activity.onBackPressedDispatcher.onBackPressed()
            app.activity.onBackPressedDispatcher.onBackPressed()

            // sounds: the classic sound picked for the events is kept and shown
            assertTrue(app.shows("Notification sounds"))
            app.click("Notification sounds")
            assertTrue(app.shows("Classic"))
            app.click("Classic")
            assertTrue(app.shows("Classic sounds"))
            app.click("Classic sounds")
            assertTrue(app.shows("Sound 3"))
            app.click("Sound 3")
            // a tapped sound is kept at once; Cancel only closes the list
            app.click("Cancel")
            assertTrue(app.waitFor { "Cancel" !in app.screenTexts() && app.shows("Sound 3") })
        }
    }
}

/** The hub's support, sharing and debug jobs (a class of its own: one app start a test class). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class SettingsSupportFromStartTest {
    @Test
    fun supportSharingAndDebugJobs() = StartedApp(remoteConfig = mapOf("faq_url" to "https://faq.example/app",
        "social_facebook_profile" to "4711", "social_facebook_url" to "https://facebook.example/app")).use { app ->
        assertTrue(app.waitForText("Cup 2026"))
        app.click("Settings")
        assertTrue(app.shows("Privacy policy"))

        // support: an empty message is refused, a filled one reaches the server
        app.click("Support")
        assertTrue(app.waitFor { "Contact support" in dialogTexts() })
        typeInDialog("Your e-mail address", "fan@example.org")
        tapInDialog("send")
        app.waitFor(1) { false }
        assertTrue(app.server.posts.none { it.startsWith("support ") })
        typeInDialog("Your message", "The table is wrong")
        tapInDialog("send")
        assertTrue(app.waitFor { app.server.posts.any { it.startsWith("support ") && "The table is wrong" in it && "fan@example.org" in it } })
        assertTrue(app.waitFor { "Message sent" in dialogTexts() })
        tapInDialog("Okay")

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

        // ten taps on the footer open the debug menu; its profile picker and a switch that asks for a restart
        repeat(10) { app.click("Version 6.3.4") }
        assertTrue(app.shows("Choose environment profile"))
        app.click("Choose environment profile")
        assertTrue(app.waitFor { app.screenTexts().count { it == "PRODUCTION" } == 3 })
        app.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(app.shows("Test ads"))
        app.click("Test ads")
        assertTrue(app.waitFor { "Restart is required" in dialogTexts() })
    }
}

private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", 0)

private fun dialogRoots(): List<RootForTest> = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { roots(it.window!!.decorView) }

private fun dialogNodes(): List<SemanticsNode> = dialogRoots().flatMap { root ->
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    all(root.semanticsOwner.unmergedRootSemanticsNode)
}

private fun dialogTexts() = dialogNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } }

/** Taps the innermost clickable node of a dialog that shows [text] or is described by it. */
private fun tapInDialog(text: String) {
    val node = dialogNodes().last { it.config.getOrNull(SemanticsActions.OnClick) != null &&
        dialogNodesUnder(it).any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true } }
    node.config[SemanticsActions.OnClick].action?.invoke()
}

private fun typeInDialog(placeholder: String, text: String) {
    val field = dialogNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null &&
        dialogNodesUnder(it).any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == placeholder } == true } }
    field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
}

private fun dialogNodesUnder(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { dialogNodesUnder(it) }

/** Lays the dialogs out as a frame would (Robolectric draws none; the driver lays out the activity), then waits for [text]. */
@OptIn(ExperimentalComposeUiApi::class)
private fun StartedApp.shows(text: String, seconds: Int = 20, part: Boolean = false) = waitFor(seconds) {
    dialogRoots().forEach { it.measureAndLayoutForTest() }
    screenTexts().any { if (part) text in it else it == text }
}

private fun roots(view: View): List<RootForTest> = listOfNotNull(view as? RootForTest) +
    ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } } ?: emptyList())
