package app.homefeature.cup

import app.start.StartedApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The cup screens from the app's start on the stand-in server's data: the home page's match schedule opens a
 * knock-out round, whose picker switches to the final; a group card opens the group's matches and table; the
 * Tables tab shows the cup's group tables and its scorers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class CupFromStartTest {

    @Test
    fun knockOutRoundsWithPickerGroupMatchesAndTableThenCupTablesAndScorers() = StartedApp().use { app ->
        assertTrue(app.shows("Cup 2026"))
        app.click("Favourites")
        assertTrue(app.shows("Semi-finals"))

        app.click("Semi-finals")
        assertTrue(app.shows("France") && app.shows("Spain"))
        assertTrue(app.shows("SF"))
        app.click("SF")
        assertTrue(app.shows("Final"))
        app.click("Final")
        assertTrue(app.shows("Brazil") && !app.screenTexts().contains("France"))

        app.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(app.shows("Group A"))
        app.click("Group A")
        assertTrue(app.shows("Japan") && !app.screenTexts().contains("Canada"))
        assertTrue(app.shows("Table"))
        app.click("Table")
        assertTrue(app.shows("Legend") && app.screenTexts().containsAll(listOf("Brazil", "Germany", "France", "Japan")))

        app.activity.onBackPressedDispatcher.onBackPressed()
        app.click("Tables")
        assertTrue(app.shows("Mexico") && app.shows("Groups"))
        assertTrue(app.shows("Scorers"))
        app.click("Scorers")
        assertTrue(app.shows("Lucas Almeida") && app.shows("Noah Tremblay"))
    }
}

private fun StartedApp.shows(text: String) = waitForText(text)
