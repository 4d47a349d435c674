package app.start

import ads.aatkit.AdLibraryService
import ads.aatkit.AdState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Ads from the app's start, for a user who installed the app two days ago: consent is asked through the consent
 * manager, the start-app interstitial is requested, and the banner and content ads wait for their ad-free days.
 */
@RunWith(RobolectricTestRunner::class)
class AdsStartTest {

    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { text in it.msg }

    @Test
    fun consentAndStartAppAdWhileBannerAndContentAdsKeepTheirAdFreeDays() {
        installedDaysAgo(2).commit()
        StartedApp(remoteConfig = mapOf(
            "show_cmp_popup" to "true", "show_cmp_popup_after_days" to "0",
            "active_interstitial_trigger" to """[\"start-app\"]""", "days_wo_ads_fullscreen" to "1",
            "days_wo_ads_banner" to "3", "days_wo_ads_native" to "3", "days_wo_ads_content" to "3",
        )).use { app ->
            assertTrue(app.waitForText("Cup 2026"))
            // The consent platform was asked to show its form (the stand-in has none to show).
            assertTrue(app.waitFor { logged("AdLibraryService", "managedConsentCMPFailedToLoad") })
            assertTrue(AdLibraryService.isConsentReady)
            // The start-app trigger is active, and the interstitial was asked for.
            assertTrue(logged("loadInterstitial", "Showing ad"))
            // No banner slot and no native or content ads within their three ad-free days.
            assertEquals(AdState.IdleState, AdLibraryService.adStateLive.value)
            assertFalse(AdLibraryService.isNativeEnabled())
            assertFalse(AdLibraryService.isMrtEnabled())
        }
    }
}
