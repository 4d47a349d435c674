/*
 * Checks the line-up tab's empty state for match 100005 opened by its link, and that
 * parseColorOrDefault falls back to white for a string that is no colour.
 */
package matchdetails.compose

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.Color
import app.start.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A match whose line-ups are not out yet, opened from the app's start by its link, on the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class LineUpEmptyStateTest {
    @Test
    fun theLineUpTabOfAMatchWithoutLineUpsShowsTheLineUpEmptyState() {
        // use closes the started app even when an assertion fails.
        StartedApp(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/competition/1/match/100005"))).use { app ->
            assertTrue(app.waitForText("Line-up"))
            app.click("Line-up")
            assertTrue(app.waitForText("No line-ups yet"))
            assertTrue(app.screenTexts().contains("The line-ups are usually published about an hour before kick-off."))
        }
    }

    @Test
    fun aTeamColourThatIsNoColourGivesTheShirtsTheDefault() {
        // The string has seven characters, not six or eight, and G is no hex digit, so it parses
        // as no colour and the default Color.White comes back.
        assertEquals(Color.White, parseColorOrDefault("#GGGGGGG"))
    }
}
