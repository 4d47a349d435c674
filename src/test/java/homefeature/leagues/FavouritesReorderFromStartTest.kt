/*
 * Seeds the stored favourites as "4100,1" before the app starts and turns on editing through the
 * header's filter. It then locates the league row's drag handle and sends a synthetic vertical
 * drag of one row height. The test passes once the stored order reads "1,4100".
 */
package homefeature.leagues

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.start.StartedApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Dragging reorders the favourites, from the app's start: with the cup and the national league as favourites, the
 * favourites header's filter turns on editing, and dragging the league's handle one row up stores it first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class FavouritesReorderFromStartTest {

    @Test
    fun draggingTheSecondFavouritesHandleUpStoresItFirst() {
        // commit() writes synchronously, so the value is stored before StartedApp reads it.
        prefs().edit().putString("PREF_ITEM_FAVORITE_COMPETITIONS", "4100,1").commit()
        StartedApp().use { app ->
            assertTrue(app.waitForText("National League") && app.waitForText("Show favourites only"))
            app.click("Show favourites only")
            assertTrue(app.waitFor { "Show favourites only" !in app.screenTexts() })
            // The condition never holds, so the call only lets the app run until its limit of 1
            // passes, giving the switch to editing time to settle.
            app.waitFor(1) { false }

            // Matches the first node whose whole text equals the name.
            val bounds = { name: String -> app.nodes().first { app.text(it) == name }.boundsInWindow }
            val league = bounds("National League")
            // Negative because the cup row lies above the league row; with centers at 300 and 380,
            // rowUp is -80.
            val rowUp = bounds("Cup 2026").center.y - league.center.y
            // the handle: the league row's last icon
            val handle = app.nodes().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") &&
                it.boundsInWindow.top < league.bottom && it.boundsInWindow.bottom > league.top }
                .maxBy { it.boundsInWindow.left }.boundsInWindow.center
            val view = app.activity.window.decorView
            val down = SystemClock.uptimeMillis()
            // Every event shares the same down time, so together they form one gesture, and the
            // app handles each event before the next one is sent.
            fun send(action: Int, dy: Float) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, handle.x, handle.y + dy, 0))
                app.waitFor(1) { true }
            }
            send(MotionEvent.ACTION_DOWN, 0f)
            // Twelve even steps move the finger gradually; with rowUp at -80, step 6 sits at -40.
            for (step in 1..12) send(MotionEvent.ACTION_MOVE, rowUp * step / 12)
            send(MotionEvent.ACTION_UP, rowUp)
            assertTrue(app.waitFor { prefs().getString("PREF_ITEM_FAVORITE_COMPETITIONS", null) == "1,4100" })
        }
    }
}

/**
 * The same preferences file that the app's favourites are stored in.
 */
private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", 0)
