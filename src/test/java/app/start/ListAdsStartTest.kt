package app.start

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Ads in lists from the app's start, for a user past the ad-free days: the bottom banner's placement is created and
 * asked for ads, and today's matches list (Favourites, then the today section's more button) shows the server's
 * content_ad slot, where the mediation stand-in has no fill, so the slot says "Advertisement".
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ListAdsStartTest {

    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { text in it.msg }

    @Test
    fun bottomBannerPlacementAndTodaysContentAdSlot() {
        installedDaysAgo(10).commit()
        StartedApp(remoteConfig = mapOf("days_wo_ads_banner" to "3", "days_wo_ads_content" to "3")).use { app ->
            assertTrue(app.waitForText("Cup 2026"))
            // The bottom banner's placement (above the navigation bar) is created and asked for an ad.
            assertTrue(logged("AATKit", "wm-android-banner created"))
            assertTrue(app.waitFor { logged("AATKit", "wm-android-banner loading") })
            app.click("Favourites")
            assertTrue(app.waitForText("All of today's matches"))
            app.click("All of today's matches")
            assertTrue(app.waitForText("Spain"))

            // The content ad slot: its only integration (an AATKit banner) has no fill.
            assertTrue(app.waitForText("Advertisement"))
            assertTrue(logged("CONTENT_AD", "NO AD"))
        }
    }
}
