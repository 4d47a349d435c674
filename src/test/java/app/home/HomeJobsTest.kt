package app.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.start.StartedApp
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit

private fun StartedApp.until(what: String, done: (List<String>) -> Boolean) {
    val ok = waitFor { done(screenTexts()) }
    assertTrue("$what: ${screenTexts()}", ok)
}

private fun StartedApp.see(text: String) = until(text) { text in it }

/** Taps the innermost clickable node with [description] among its own or its children's content descriptions. */
private fun StartedApp.tap(description: String) {
    fun described(node: SemanticsNode): Boolean =
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true || node.children.any(::described)
    val node = nodes().last { it.config.getOrNull(SemanticsActions.OnClick) != null && described(it) }
    node.config[SemanticsActions.OnClick].action?.invoke()
}

/** Pulls the screen's list down with one finger, from a third of the way down the screen. */
private fun StartedApp.pullDown() {
    val root = activity.window.decorView
    val start = SystemClock.uptimeMillis()
    fun send(action: Int, step: Int) = MotionEvent.obtain(start, start + step * 16L, action, root.width / 2f, root.height / 3f + step * 60f, 0)
        .also { root.dispatchTouchEvent(it) }.recycle()
    send(MotionEvent.ACTION_DOWN, 0)
    (1..10).forEach { send(MotionEvent.ACTION_MOVE, it) }
    send(MotionEvent.ACTION_UP, 10)
}

/**
 * The home page and the matches by day from the app's start (bottom nav Favourites, then the today section's
 * more button) on the stand-in server's data. A tall screen keeps every list item composed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeJobsTest {
    private lateinit var app: StartedApp

    @After
    fun stop() = app.close()

    @Test
    fun theHomePageOpensTheDaysMatchesWhichPageFilterAndOpenAMatchAndACupGroup() {
        app = StartedApp()
        app.see("Cup 2026")
        app.click("Favourites")
        // the config's home structure: favourites carousel, today's favourites, the match schedule route
        val sections = listOf("Cup 2026", "Today", "Germany", "All of today's matches", "Match schedule", "Open group")
        app.until("home sections") { shown -> sections.all { it in shown } }
        val shown = app.screenTexts()
        assertEquals(sections, sections.sortedBy { shown.indexOf(it) })

        app.click("All of today's matches")
        app.see("Spain")
        // the favourite cup's matches come first, the other competitions (collapsed) after them
        val today = app.screenTexts()
        assertTrue("$today", today.indexOf("Spain") in today.indexOf("Favourite competitions")..today.indexOf("Other competitions"))

        app.tap("Live")
        app.until("live only") { "Spain" !in it && "Germany" in it }

        app.click("Yesterday")
        app.see("3 : 0")
        app.click("Tomorrow")
        app.see("Italy")
        app.click("Italy")
        app.see("Line-up")
        assertTrue(app.screenTexts().containsAll(listOf("Italy", "Canada", "Details")))

        // back on tomorrow's page, the cup group's header opens that group's page
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.see("Group B")
        app.click("Group B")
        // the group's page: its matches of every day (yesterday's 1 : 2) and its table tab
        app.until("group page") { it.containsAll(listOf("Group B", "1 : 2", "Matches", "Table")) }
    }
}

/** A link opens the day pages on its day, here one without matches; they reload by their timer, by the refresh action and by a pull from a server whose data changes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeDaysReloadTest {
    private lateinit var app: StartedApp

    @After
    fun stop() {
        app.close()
        RxJavaPlugins.reset()
    }

    @Test
    fun aLinkedEmptyDayShowsItsEmptyStateAndTheDaysReloadByTimerRefreshAndPull() {
        val copy = ServerDataCopy()
        val data = copy.dir
        // no matches tomorrow
        copy.matches.getAsJsonArray("matches").removeAll { it.asJsonObject["day"].asInt == 1 }
        copy.score("1")
        val server = StandInServer.start(0, data)
        val clock = TestScheduler()
        try {
            RxJavaPlugins.setComputationSchedulerHandler { clock }
            // a link to tomorrow's matches opens the day pages on tomorrow, a day without matches
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/today/tomorrow"))
            app = StartedApp(link, listOf("app_domain_data", "app_domain_user", "app_domain_image").associateWith { server.baseUrl() })
            app.see("No matches tomorrow")
            app.click("Today")
            app.see("1 : 1")

            // the day's refresh time (60 s) passes
            copy.score("2")
            clock.advanceTimeBy(61, TimeUnit.SECONDS)
            app.see("2 : 1")

            // a day's loads are throttled: the limiter's window (5 s) passes before each asked-for reload
            fun windowPasses() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            copy.score("3")
            windowPasses()
            app.tap("Refresh")
            app.see("3 : 1")

            copy.score("4")
            windowPasses()
            app.pullDown()
            app.see("4 : 1")
        } finally {
            server.stop()
            data.deleteRecursively()
        }
    }
}

/** The home page's today section reloads by its timer after the user comes back to the home page (a class of its own: the app's singletons keep state between runs in one JVM, one JVM a class). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeResumeReloadTest {
    private lateinit var app: StartedApp

    @After
    fun stop() {
        app.close()
        RxJavaPlugins.reset()
    }

    @Test
    fun theHomePagesTodaySectionReloadsByItsTimerAfterAReturnFromAnotherScreen() {
        val copy = ServerDataCopy()
        val data = copy.dir
        val clock = TestScheduler()
        try {
            RxJavaPlugins.setComputationSchedulerHandler { clock }
            app = StartedApp(data = data)
            app.see("Favourites")
            app.click("Favourites")
            app.see("1 : 1")
            // another screen opens over the home page and the user comes back: the home page pauses, then resumes
            app.click("All of today's matches")
            app.see("Spain")
            app.activity.onBackPressedDispatcher.onBackPressed()
            app.see("1 : 1")
            // the day's loads are throttled: the limiter's window (5 s) passes after the reload on the return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

            // the today section's refresh time (60 s) passes
            copy.score("2")
            clock.advanceTimeBy(61, TimeUnit.SECONDS)
            app.see("2 : 1")
        } finally {
            data.deleteRecursively()
        }
    }
}

/** A copy of the stand-in server's data, in which a test sets the home team's goals of match 410005. */
private class ServerDataCopy {
    val dir: File = Files.createTempDirectory("home_data").toFile()
    private val file = File(dir, "matches.json")
    val matches: JsonObject

    init {
        File("stubs/server/data").listFiles()!!.forEach { it.copyTo(File(dir, it.name)) }
        matches = JsonParser.parseString(file.readText()).asJsonObject
    }

    fun score(goals: String) {
        matches.getAsJsonArray("matches").map { it.asJsonObject }.first { it["match_id"].asInt == 410005 }
            .addProperty("team1_goals", goals)
        file.writeText(matches.toString())
    }
}
