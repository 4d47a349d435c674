package app.start

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import server.purchaseCheckServer

/**
 * Test rule: premium through the test's own purchase. The user API ([purchaseCheckServer]) confirms only the test's
 * purchase; after the test it stops and the billing stand-in holds no purchase again.
 */
class PremiumPurchase : ExternalResource() {
    val userApi = purchaseCheckServer()
    val userApiUrl get() = "http://127.0.0.1:${userApi.address.port}"

    /** The app's start on the paywall (a premium link), with the one product [buy] takes. */
    val paywallLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/premium"))
    val remoteConfig get() = mapOf("app_domain_user" to userApiUrl, "premium_view_purchase_items" to "[${product("goalalert_premium_12_month", "Year")}]")

    fun product(sku: String, name: String) =
        """{\"name\":\"$name\",\"google_play_sku\":\"$sku\",\"cta_text\":\"Get $name\",\"period\":\"\",\"discount_disclaimer\":\"\"}"""

    /** The store's purchase that the user API confirms. */
    fun pay() = BillingStandIn.setPurchases(listOf(Purchase(
        """{"productId":"goalalert_premium_12_month","purchaseToken":"test-token","purchaseTime":1}""", "")))

    /** On the paywall: pays, buys the year, confirms the result and closes the paywall. */
    fun buy(app: StartedApp) {
        assertTrue(app.waitForText("Get Year"))
        pay()
        app.click("Get Year")
        assertTrue(app.waitFor { "Premium activated" in app.dialogTexts() })
        app.tapInDialog("Okay")
        closePaywall(app)
    }

    /** Taps the paywall's close button (described "close"). */
    fun closePaywall(app: StartedApp) {
        fun under(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { under(it) }
        app.nodes().last { it.config.getOrNull(SemanticsActions.OnClick) != null &&
            under(it).any { n -> n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("close") == true } }
            .config[SemanticsActions.OnClick].action?.invoke()
    }

    override fun after() {
        userApi.stop(0)
        BillingStandIn.setPurchases(emptyList())
    }
}
