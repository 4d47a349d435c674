package matchdetails.compose

import android.content.Intent
import android.net.Uri
import app.start.StartedApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The match screen opened from the app's start by a match link (the activity's intent, as a tapped link opens it),
 * on the stand-in server's data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MatchDetailsScreenTest {
    private lateinit var app: StartedApp

    @After
    fun stop() = app.close()

    private fun openMatch(competitionId: Int, matchId: Long) {
        app = StartedApp(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/competition/$competitionId/match/$matchId")))
    }

    /** Texts of the screen in drawing order, without the bottom navigation's. */
    private fun texts() = app.screenTexts() - setOf("Favourites", "Tables", "Leagues", "News", "Settings")

    @Test
    fun aLiveMatchShowsItsHeaderItsTabsItsHighlightsAndItsTickerInOrder() {
        openMatch(4100, 410005)
        assertTrue(app.waitFor { texts().containsAll(listOf("Germany", "Brazil", "1 : 1", "Goal Weber", "Goal Almeida (penalty)")) })
        // the match allows every tab
        assertEquals(listOf("Details", "Live", "Line-up", "Table", "Statistics"),
            texts().filter { it in setOf("Details", "Live", "Line-up", "Table", "Statistics") })

        app.click("Live")
        assertTrue(app.waitFor { "Substitution" in texts() })
        val ticker = texts()
        assertTrue(ticker.toString(), listOf("Welcome", "23’", "58’", "63’", "Substitution").map { ticker.indexOf(it) }
            .zipWithNext().all { (a, b) -> a in 0 until b })
    }
}
