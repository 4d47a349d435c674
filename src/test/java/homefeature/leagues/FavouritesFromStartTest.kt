package homefeature.leagues

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import app.start.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Favourites and push groups from the app's start on the stand-in server's data: marking a league's heart asks in
 * the competition toggle dialog, whose OK switches on every team of its push group; swiping the league's row opens
 * its notification modal, which loads the push group (settings/{pushGroupId}) and saves a toggled team; with no
 * favourites left the list drops its favourites header, shows the cup under top leagues and lists the leagues by
 * association.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class FavouritesFromStartTest {

    @Test
    fun heartAsksInTheToggleDialogSwipeOpensTheNotificationModalThenNoFavouritesLeavesNoHeader() = StartedApp().use { app ->
        assertTrue(app.waitForText("Cup 2026") && app.waitForText("Show favourites only"))
        app.click("Germany")
        assertTrue(app.waitForText("National League"))

        app.tapHeart("National League")
        assertTrue(app.waitFor { "Notifications for National League?" in app.dialogTexts() })
        app.tapInDialog("OK")
        assertTrue(app.waitFor { activeTeams() == "1111" })

        app.swipeRight("National League")
        assertTrue(app.waitForText("Rhine City") && app.waitForText("Munich Rovers"))
        app.click("Rhine City")
        assertEquals("1011", activeTeams())
        app.click("Close")
        assertTrue(app.waitFor { "Rhine City" !in app.screenTexts() })

        app.tapHeart("National League")
        assertTrue(app.waitFor { favourites() == "4100" })
        app.tapHeart("Cup 2026")
        assertTrue(app.waitFor { favourites() == "" })
        assertTrue(app.waitFor { "Show favourites only" !in app.screenTexts() })
        assertTrue(app.waitForText("Top leagues") && app.waitForText("Other leagues") && app.waitForText("Cup 2026") && app.waitForText("National League"))
    }
}

private fun favourites() = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", 0)
    .getString("PREF_ITEM_FAVORITE_COMPETITIONS", null)

private fun activeTeams() = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", 0).all
    .entries.firstOrNull { it.key.endsWith("PREF_ITEM_ACTIVE_TEAMS_11") }?.value

private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

private fun SemanticsNode.clickable() = config.getOrNull(SemanticsActions.OnClick) != null

private fun StartedApp.row(name: String) = nodes().last { it.clickable() && name in texts(it) }

/** Taps the heart of the last row that shows [name]. */
private fun StartedApp.tapHeart(name: String) {
    all(row(name)).drop(1).last { it.clickable() }.config[SemanticsActions.OnClick].action?.invoke()
}

/** Drags the last row that shows [name] from its start to its end, as a finger does. */
private fun StartedApp.swipeRight(name: String) {
    val bounds = row(name).boundsInWindow
    val y = bounds.center.y
    val view = activity.window.decorView
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, x: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        waitFor(1) { true }
    }
    send(MotionEvent.ACTION_DOWN, bounds.left + 4)
    for (step in 1..12) send(MotionEvent.ACTION_MOVE, bounds.left + 4 + (bounds.width - 8) * step / 12)
    send(MotionEvent.ACTION_UP, bounds.right - 4)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
