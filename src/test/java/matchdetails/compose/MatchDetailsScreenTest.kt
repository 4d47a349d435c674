package matchdetails.compose

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.start.StartedApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The match screen opened from the app's start by a match link (the activity's intent, as a tapped link opens it),
 * on the stand-in server's data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp", shadows = [LoadedUrls::class])
class MatchDetailsScreenTest {
    private lateinit var app: StartedApp

    @After
    fun stop() = app.close()

    /** Texts of the screen in drawing order, without the bottom navigation's. */
    private fun texts() = app.screenTexts() - setOf("Favourites", "Tables", "Leagues", "News", "Settings")

    /** Taps a tab and waits until it shows [shows]. */
    private fun openTab(tab: String, shows: String): Boolean {
        app.click(tab)
        return app.waitFor { shows in texts() }
    }

    @Test
    fun aLiveMatchShowsItsHeaderTabsDetailsTickerLineUpAndStats() {
        LoadedUrls.urls.clear()
        app = StartedApp(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/competition/4100/match/410005")))
        val details = listOf("Germany", "Brazil", "1 : 1", "Goal Weber", "Goal Almeida (penalty)", "Cup Arena",
            "Watch the match live", "Japan")
        assertTrue(app.waitFor { texts().containsAll(details) })
        // only the tabs the match allows, under its header
        assertEquals(listOf("Details", "Live", "Line-up", "Table", "Statistics"), texts().dropWhile { it != "Details" }.take(5))
        // the live animation widget waits for a tap
        assertTrue(app.nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("tap to play") == true })

        assertTrue(openTab("Live", "Yellow card"))
        val ticker = texts()
        assertTrue(ticker.toString(), listOf("Welcome", "23’", "58’", "63’", "Substitution", "70’", "Yellow card", "Caio Souza").map { ticker.indexOf(it) }
            .zipWithNext().all { (a, b) -> a in 0 until b })
        assertTrue(openTab("Line-up", "Rafael Lima"))
        // both teams' formations and coaches, and both teams' substitutes (who came on for whom)
        assertTrue(texts().toString(), texts().containsAll(listOf("GER", "BRA", "4-3-3", "Rafael Costa",
            "Substitutes", "Tim Wagner", "Paul Fischer", "Max Hoffmann", "Rafael Lima")))
        assertTrue(openTab("Statistics", "Ball possession"))
        assertTrue(openTab("Details", "Watch the match live"))

        // the sponsored card's tracking pixel loaded once, however often the card was shown
        assertEquals(listOf("https://track.example/sponsor/410005"), LoadedUrls.urls.filter { "track.example" in it })
    }
}

/** Records the URLs the app's web views load (the sponsored card's tracking pixel loads in one). */
@Implements(WebView::class)
class LoadedUrls : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String) {
        urls += url
        super.loadUrl(url)
    }

    companion object {
        val urls = CopyOnWriteArrayList<String>()
    }
}
