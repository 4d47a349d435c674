package app.start

import ads.aatkit.AdLibraryService
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.belderex.CyreZaActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The paywall from the app's start: a premium link opens it with the Remote Config texts and the store's products;
 * a purchase flow without payment changes nothing, a purchase that the user API confirms makes the user premium.
 * On the shipped Remote Config defaults the paywall lists the subscriptions they name, and stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumStartTest {
    @get:Rule
    val premium = PremiumPurchase()

    @Test
    @Config(qualifiers = "h2000dp")
    fun paywallPurchaseConfirmedByTheServerMakesThePremiumUser() {
        // A team chosen for the theme: only premium users get it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE).edit()
            .putInt("theme_team_id", 7).putString("theme_team_guid", "t7").putString("theme_team_name", "Munich Rovers").commit()
        StartedApp(premium.paywallLink, premium.remoteConfig + ("premium_view_legal" to "Cancel any time.")).use { app ->
            val theme = { ViewModelProvider(app.activity)[CyreZaActivityViewModel::class.java].themeState.value!! }
            assertTrue(app.waitForText("Cancel any time."))
            assertTrue(app.waitForText("24.99 EUR"))
            assertTrue(AdLibraryService.isAdsEnabled())

            // No payment: the store's flow comes back cancelled; the error shows and nothing changes.
            app.click("Get Year")
            assertTrue(app.waitFor { "No subscription" in app.dialogTexts() })
            app.tapInDialog("Okay")
            assertTrue(AdLibraryService.isAdsEnabled())
            assertEquals(-1, theme().teamId)

            premium.pay()
            app.click("Get Year")
            assertTrue(app.waitFor { "Premium activated" in app.dialogTexts() })
            assertFalse(AdLibraryService.isAdsEnabled())
            assertEquals(7, theme().teamId)
            app.tapInDialog("Okay")

            // Articles now open their ad-free links.
            premium.closePaywall(app)
            app.click("News")
            assertTrue(app.waitForText("Germany and Brazil share the points"))
            app.click("Germany and Brazil share the points")
            assertEquals("https://news.example/articles/701?ad-free=1",
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.data?.toString())
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun paywallOnTheShippedDefaultsListsItsSubscriptionsAndStaysUnpaid() = StartedApp(premium.paywallLink).use { app ->
        assertTrue(app.waitForText("24.99 EUR"))
        assertTrue(app.screenTexts().containsAll(listOf("year", "3 months", "month", "24.99 EUR per year, renewed until you cancel it in Google Play.")))
        app.click("Subscribe")
        assertTrue(app.waitFor { "No subscription" in app.dialogTexts() })
        assertTrue(AdLibraryService.isAdsEnabled())
    }
}
