package app.homefeature.cup

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import app.start.StartedApp
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit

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

/**
 * The cup's Tables screen reloads the page shown by its timer, on a server whose data changes. A class of its own: the
 * app's singletons keep state between runs in one JVM (one JVM a class).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class CupTablesReloadTest {

    @Test
    fun theShownPageOfTheCupTablesReloadsByItsTimer() {
        val data = Files.createTempDirectory("cup_data").toFile()
        File("stubs/server/data").listFiles()!!.forEach { it.copyTo(File(data, it.name)) }
        fun rename(name: String, from: String, to: String) = File(data, name).run { writeText(readText().replace(from, to)) }
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // the loads' limiter window (5 s), then the page's refresh time (60 s) pass
        fun timePasses() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            clock.advanceTimeBy(61, TimeUnit.SECONDS)
        }
        try {
            StartedApp(data = data).use { app ->
                assertTrue(app.shows("Tables"))
                app.click("Tables")
                assertTrue(app.shows("Mexico"))
                app.click("Scorers")
                assertTrue(app.shows("Lucas Almeida"))
                app.click("Groups")
                assertTrue(app.shows("Mexico"))
                rename("tables.json", "Mexico", "Peru")
                timePasses()
                assertTrue(app.shows("Peru"))

                app.click("Scorers")
                assertTrue(app.shows("Lucas Almeida"))
                rename("scorers.json", "Lucas Almeida", "Lucas Alves")
                timePasses()
                assertTrue(app.shows("Lucas Alves"))
            }
        } finally {
            RxJavaPlugins.reset()
            data.deleteRecursively()
        }
    }
}

/** The app's side padding keeps the cup's Tables tabs to a centred column when the screen turns (a class of its own, as above). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w700dp-h1400dp-port")
class SidePaddingRotationTest {

    @Test
    fun theTabsKeepToTheCentredColumnAfterARotation() = StartedApp().use { app ->
        assertTrue(app.shows("Tables"))
        app.click("Tables")
        assertTrue(app.shows("Groups"))
        fun groupsTabLeft() = app.nodes().first { app.text(it) == "Groups" }.boundsInRoot.left
        val upright = groupsTabLeft()
        // the activity handles the rotation itself; the 560 dp column leaves 420 dp a side instead of 70 dp
        RuntimeEnvironment.setQualifiers("w1400dp-h700dp-land")
        app.controller.configurationChange()
        assertTrue(app.waitFor { groupsTabLeft() == upright + 350 })
    }
}

/**
 * A system font scale above the app's limit (1.35) still gives larger text than the limit, only 30% of the part above
 * it: 1.5 becomes 1.35 + 0.15 * 0.3 = 1.395 (a class of its own, as above).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp", fontScale = 1.5f)
class FontScaleAboveLimitTest {

    @Test
    fun aFontScaleAboveTheLimitKeepsThirtyPercentOfItsIncreaseOverTheLimit() = StartedApp().use { app ->
        assertTrue(app.shows("Tables"))
        val layouts = mutableListOf<TextLayoutResult>()
        app.nodes().first { app.text(it) == "Tables" }.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        assertEquals(1.395f, layouts.first().layoutInput.density.fontScale, 0.001f)
    }
}

private fun StartedApp.shows(text: String) = waitForText(text)
