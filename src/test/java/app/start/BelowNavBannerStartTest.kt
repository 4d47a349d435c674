package app.start

import ads.aatkit.AdLibraryService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The bottom banner below the navigation bar from the app's start, for a user past the ad-free days whose earlier
 * start stored Remote Config's banner_below_navigation_bar: the below-navigation placement is created and asked for ads.
 */
@RunWith(RobolectricTestRunner::class)
class BelowNavBannerStartTest {

    private fun logged(text: String) = ShadowLog.getLogsForTag("AATKit").any { text in it.msg }

    @Test
    fun belowNavigationBannerPlacement() {
        installedDaysAgo(10)
            .putBoolean("showBannerBelowNavigationBar", true).commit()
        StartedApp(remoteConfig = mapOf("days_wo_ads_banner" to "3", "banner_below_navigation_bar" to "true")).use { app ->
            assertTrue(app.waitForText("Cup 2026"))
            assertTrue(logged("wm-android-banner-below-nav created"))
            assertTrue(app.waitFor { logged("wm-android-banner-below-nav loading") })
            // the tab bar puts the banner below itself
            assertTrue(AdLibraryService.isBannerBelowNavBarEnabled())
        }
    }
}
