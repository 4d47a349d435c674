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
 * on its current round, whose picker switches rounds; its table shows normal and extended with its legend and point
 * deductions, its scorers list; a competition without a table has no table tab.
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

        // the round picker lists every round and switches to the one picked
        app.click("MD 2")
        assertTrue(app.shows("Matchday 1"))
        app.click("Matchday 1")
        // matchday 1 opens with Hamburg United v Rhine City (matchday 2 with Rhine City v Berlin Athletic)
        assertTrue(app.shows("MD 1") && app.waitFor { app.screenTexts().firstOrNull { it in teams } == "Hamburg United" })

        app.click("Table")
        assertTrue(app.shows("Munich Rovers") && app.shows("Legend") && app.shows("Relegation"))
        assertTrue(app.shows("Point deductions") && app.screenTexts().contains("-2"))
        val columns = app.screenTexts().size
        app.tapDescribed("Expand table")
        assertTrue(app.waitFor { app.screenTexts().size > columns })
        assertTrue(app.screenTexts().containsAll(listOf("W", "D", "L")))

        app.click("Scorers")
        assertTrue(app.shows("Finn Albers") && app.shows("Max Huber"))

        // a competition without a table has no table tab, as its flags say
        app.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(app.shows("Regional Cup"))
        app.click("Regional Cup")
        assertTrue(app.shows("Lakeside FC") && app.shows("Scorers"))
        assertTrue("Table" !in app.screenTexts())
    }
}

private fun StartedApp.shows(text: String) = waitForText(text)

private val teams = listOf("Hamburg United", "Rhine City", "Berlin Athletic", "Munich Rovers")

private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

/** Taps the innermost clickable node whose icon is described as [description]. */
private fun StartedApp.tapDescribed(description: String) = nodes().last { node ->
    node.config.getOrNull(SemanticsActions.OnClick) != null &&
        all(node).any { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
}.config[SemanticsActions.OnClick].action?.invoke()
