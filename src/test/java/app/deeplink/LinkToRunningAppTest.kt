/*
 * Drives one started app through four links in a row without restarting it: a popup's call to
 * action, a tapped notification, a news link and a support link. Each one after the popup reaches
 * the same activity as a new intent. Each step waits for its own visible result before the next
 * link is sent, so every later link arrives while the app still shows the earlier link's result.
 */
package app.deeplink

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.platform.app.InstrumentationRegistry
import app.start.StartedApp
import com.belderex.core.models.notifications.NotificationData
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Links that reach the running app: a Remote Config popup's call to action, then new intents to the activity. */
@RunWith(RobolectricTestRunner::class)
class LinkToRunningAppTest {

    /**
     * Hands the intent to the already running activity through its new-intent callback, so the app
     * handles it in place instead of launching a second activity.
     */
    private fun newIntent(app: StartedApp, intent: Intent) =
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, intent)

    @Test
    fun popupLinkNotificationNewsAndSupportLinksToTheRunningAppOpenTheirScreens() {
        // The popup's title and call-to-action text are the strings the test later waits for and
        // taps in the dialog.
        val popup = """[{\"id\":\"dark\",\"screen_name\":\"all_competitions\",\"title\":\"Try dark\",""" +
            """\"call_to_action\":\"Show me\",\"call_to_action_url\":\"https://app-cup.example/settings/ui-mode\"}]"""
        // use closes the app when the block ends, even when an assertion inside it fails.
        StartedApp(remoteConfig = mapOf("universal_popup" to popup)).use { app ->
            assertTrue(app.waitFor { "Try dark" in app.dialogTexts() })
            app.tapInDialog("Show me")
            assertTrue(app.waitForText("Dark mode"))

            // a tapped notification of a goal in Germany - Brazil (the server's match)
            val goal = NotificationData(mapOf("competition_id" to "4100", "match_id" to "410005", "name_team1" to "Germany",
                "name_team2" to "Brazil", "id_team1" to "1", "id_team2" to "5", "status" to "6"), false)
            // The notification is sent as Gson JSON in the notification_data extra; the check only
            // waits for one of the match's team names to appear.
            newIntent(app, Intent().putExtra("notification_data", Gson().toJson(goal)))
            assertTrue(app.waitForText("Brazil"))

            // a news link's article opens in a Custom Tab
            newIntent(app, Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/news?news-link-ad=https://news.example/a/703&news-id=703")))
            // generateSequence drains every started activity recorded so far until it returns
            // null, so activities started earlier cannot hide the tab's intent; the expected data
            // is the news-link-ad query value.
            assertTrue(app.waitFor { generateSequence { shadowOf(app.activity).nextStartedActivity }.any { it.data.toString() == "https://news.example/a/703" } })

            // The %20 escapes are decoded before the text reaches the dialog, which is why the
            // check looks for plain spaces.
            val link = Uri.parse("https://app-cup.example/support?email=fan@cup.example&text=Where%20is%20the%20final")
            newIntent(app, Intent(Intent.ACTION_VIEW, link))
            assertTrue(app.waitFor {
                // Only editable text fields of the dialog are read, so the check passes when both
                // prefilled values sit in input fields.
                val fields = app.dialogNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }
                "fan@cup.example" in fields && "Where is the final" in fields
            })
        }
    }
}
