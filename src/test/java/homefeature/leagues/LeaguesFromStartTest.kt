package homefeature.leagues

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.start.StartedApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The leagues list (the app's first screen) and a league's competition pages, from the start on the stand-in
 * server's data: the cup is the default favourite and the other leagues are listed by association; a league opens
 * on its current round, its table shows normal and extended with its legend, its scorers list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class LeaguesFromStartTest {

    @Test
    fun favouritesAndAssociationsThenALeaguesCompetitionPages() = StartedApp().use { app ->
        assertTrue(app.shows("Cup 2026"))
        assertTrue(app.shows("International") && app.shows("Germany"))

        app.click("Germany")
        assertTrue(app.shows("National League"))

        // the league opens on its current round (matchday 2)
        app.click("National League")
        assertTrue(app.shows("Rhine City") && app.shows("Berlin Athletic") && app.shows("MD 2"))

        app.click("Table")
        assertTrue(app.shows("Munich Rovers") && app.shows("Legend") && app.shows("Relegation"))
        val columns = app.screenTexts().size
        app.tapDescribed("Expand table")
        assertTrue(app.waitFor { app.screenTexts().size > columns })
        assertTrue(app.screenTexts().containsAll(listOf("W", "D", "L")))

        app.click("Scorers")
        assertTrue(app.shows("Finn Albers") && app.shows("Max Huber"))
    }
}

private fun StartedApp.shows(text: String) = waitForText(text)

private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

/** Taps the innermost clickable node whose icon is described as [description]. */
private fun StartedApp.tapDescribed(description: String) = nodes().last { node ->
    node.config.getOrNull(SemanticsActions.OnClick) != null &&
        all(node).any { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
}.config[SemanticsActions.OnClick].action?.invoke()
