package app.start

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Content-ad slots released when scrolled away, from the app's start, for a user past the ad-free days: today's
 * matches list (five content_ad items after the matches, an info card between each two) is scrolled on a normal
 * screen; when the fifth slot comes in, the screen's AdManager clears the oldest slot that left the screen.
 */
@RunWith(RobolectricTestRunner::class)
class AdReleaseStartTest {

    private fun released() = ShadowLog.getLogsForTag("CONTENT_AD").map { it.msg }.filter { it.startsWith("clearing content ad(") }

    @Test
    fun slotsScrolledAwayAreReleasedOldestFirst() {
        installedDaysAgo(10).commit()
        StartedApp(remoteConfig = mapOf("days_wo_ads_banner" to "3", "days_wo_ads_content" to "3")).use { app ->
            assertTrue(app.waitForText("Cup 2026"))
            fun list() = app.nodes().last {
                it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsProperties.IndexForKey) != null
            }
            fun scrollUntil(done: () -> Boolean): Boolean {
                repeat(60) {
                    if (done()) return true
                    list().config[SemanticsActions.ScrollBy].action?.invoke(0f, 100f)
                    app.waitFor(1, done)
                }
                return done()
            }
            app.click("Favourites")
            assertTrue(scrollUntil { "All of today's matches" in app.screenTexts() })
            app.click("All of today's matches")
            assertTrue(app.waitForText("Spain"))
            val before = released().size

            assertTrue(scrollUntil { released().size > before })
            // One slot is released: the first of the five (the fifth slot stands eight items further on).
            val key = released().drop(before).single().substringAfter("(").substringBefore(")")
            val next = "${key.substringBefore("_").toInt() + 8}_${key.substringAfter("_")}_"
            assertTrue(list().config[SemanticsProperties.IndexForKey](next) >= 0)
        }
    }
}
