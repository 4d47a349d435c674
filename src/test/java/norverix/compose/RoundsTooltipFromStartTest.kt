package norverix.compose

import android.content.Context
import app.start.StartedApp
import app.start.installedDaysAgo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * The rounds tooltip from the app's start on the stand-in server's data: an engaged user's first competition page
 * shows it in a popup that redraws the rounds icon in place; a tap on that icon closes it for good and opens the
 * round picker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class RoundsTooltipFromStartTest {

    @Test
    fun anEngagedUsersCompetitionShowsTheRoundsTooltipUntilTheIconIsTapped() {
        // an engaged user: installed at least three days ago, started more than three times
        installedDaysAgo(10).putInt("useCount", 4).putBoolean("PREF_FIRST_START", false).commit()
        // The popup polls its place on the screen every frame: frames come as the test's clock moves, not on their own.
        ShadowChoreographer.setPaused(true)
        StartedApp().use { app ->
            assertTrue(app.waitForText("Germany"))
            app.click("Germany")
            assertTrue(app.waitForText("National League"))
            app.click("National League")
            // the tooltip over a copy of the rounds icon with its round
            assertTrue(app.waitFor {
                app.popupTexts().containsAll(listOf("Rounds", "Swipe or tap a round to see its matches.", "Got it", "MD 2"))
            })

            // the icon's copy in the popup is the rounds icon: a tap fades the tooltip out and opens the picker
            app.tapInPopup("Rounds")
            assertTrue(app.waitFor { app.popupTexts().isEmpty() })
            assertTrue(app.waitForText("Matchday 1"))
            val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
            assertTrue(prefs.getBoolean("rounds_onboarding_already_shown", false))
        }
    }
}
