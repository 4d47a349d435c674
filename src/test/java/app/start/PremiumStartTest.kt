package app.start

import ads.aatkit.AdLibraryService
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.belderex.CyreZaActivityViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import server.purchaseCheckServer

/**
 * The paywall from the app's start: a premium link opens it with the Remote Config texts and the store's products;
 * a purchase flow without payment changes nothing, a purchase that the user API confirms makes the user premium.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumStartTest {
    // The user API: its purchases/check confirms only the test's own purchase ("test-token").
    private val userApi = purchaseCheckServer()

    @After
    fun stop() {
        userApi.stop(0)
        BillingStandIn.setPurchases(emptyList())
    }

    private fun product(sku: String, name: String) =
        """{\"name\":\"$name\",\"google_play_sku\":\"$sku\",\"cta_text\":\"Get $name\",\"period\":\"\",\"discount_disclaimer\":\"\"}"""

    @Test
    @Config(qualifiers = "h2000dp")
    fun paywallPurchaseConfirmedByTheServerMakesThePremiumUser() {
        // A team chosen for the theme: only premium users get it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE).edit()
            .putInt("theme_team_id", 7).putString("theme_team_guid", "t7").putString("theme_team_name", "Munich Rovers").commit()
        val premiumLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/premium"))
        StartedApp(premiumLink, mapOf(
            "app_domain_user" to "http://127.0.0.1:${userApi.address.port}",
            "premium_view_legal" to "Cancel any time.",
            "premium_view_purchase_items" to "[${product("goalalert_premium_12_month", "Year")}]",
        )).use { app ->
            val theme = { ViewModelProvider(app.activity)[CyreZaActivityViewModel::class.java].themeState.value!! }
            assertTrue(app.waitForText("Cancel any time."))
            assertTrue(app.waitForText("24.99 EUR"))
            assertTrue(AdLibraryService.isAdsEnabled())

            // No payment: the store's flow comes back cancelled; the error shows and nothing changes.
            app.click("Get Year")
            assertTrue(app.waitFor { "No subscription" in dialogTexts(app) })
            dialogNodes(app).tap("Okay")
            assertTrue(AdLibraryService.isAdsEnabled())
            assertEquals(-1, theme().teamId)

            BillingStandIn.setPurchases(listOf(Purchase(
                """{"productId":"goalalert_premium_12_month","purchaseToken":"test-token","purchaseTime":1}""", "")))
            app.click("Get Year")
            assertTrue(app.waitFor { "Premium activated" in dialogTexts(app) })
            assertFalse(AdLibraryService.isAdsEnabled())
            assertEquals(7, theme().teamId)
            dialogNodes(app).tap("Okay")

            // Articles now open their ad-free links.
            app.nodes().tap("close") { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            app.click("News")
            assertTrue(app.waitForText("Germany and Brazil share the points"))
            app.click("Germany and Brazil share the points")
            assertEquals("https://news.example/articles/701?ad-free=1",
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.data?.toString())
        }
    }

    /** The result dialog is a window of its own. */
    private fun dialogNodes(app: StartedApp): List<SemanticsNode> {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
        val root = (dialog.window!!.decorView as ViewGroup).findRoot() ?: return emptyList()
        val out = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { out += node; node.children.forEach(::collect) }
        collect(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    private fun List<SemanticsNode>.tap(label: String, labels: (SemanticsNode) -> List<String> = { listOfNotNull(it.config.getOrNull(SemanticsProperties.Text)?.joinToString()) }) {
        fun all(node: SemanticsNode): List<String> = labels(node) + node.children.flatMap(::all)
        last { it.config.getOrNull(SemanticsActions.OnClick) != null && label in all(it) }.config[SemanticsActions.OnClick].action?.invoke()
    }

    private fun dialogTexts(app: StartedApp) = dialogNodes(app).mapNotNull { app.text(it) }

    private fun View.findRoot(): RootForTest? = this as? RootForTest
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findRoot() } }
}
