package matchdetails.compose

import android.content.Intent
import android.net.Uri
import app.start.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A match decided on penalties, opened from the app's start by its link, on the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PenaltiesTest {
    @Test
    fun aMatchDecidedOnPenaltiesShowsTheShootOutAndOnlyItsAllowedTabs() {
        StartedApp(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/competition/1/match/100005"))).use { app ->
            val texts = { app.screenTexts() - setOf("Favourites", "Tables", "Leagues", "News", "Settings") }
            assertTrue(app.waitFor { texts().containsAll(listOf("France", "Italy", "Goal Rossi", "Penalty shoot-out", "Penalty missed Italy", "PEN")) })
            // its competition allows only the line-up besides the details
            assertEquals(listOf("Details", "Line-up"), texts().dropWhile { it != "Details" })
        }
    }
}
