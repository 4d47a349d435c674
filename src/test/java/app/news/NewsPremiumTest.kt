package app.news

import android.webkit.WebView
import app.start.StartedApp
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.fetchRemoteConfig
import server.purchaseCheckServer
import server.waitFor

/**
 * A premium user's article from the app's start, on a device with no browser for a Custom Tab. Its own class:
 * the app keeps its ad state from one start to the next in a test JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class NewsPremiumTest {
    // The user API confirms only the purchase that this test makes.
    private val userApi = purchaseCheckServer()
    private lateinit var app: StartedApp

    @After
    fun stop() {
        app.close()
        userApi.stop(0)
        BillingStandIn.setPurchases(emptyList())
    }

    @Test
    fun aPremiumUserWithNoBrowserGetsTheAdFreeArticleInTheInAppWebView() {
        // the user bought premium before this start: the billing stand-in has the purchase, the user API confirms it
        val userHost = "http://127.0.0.1:${userApi.address.port}"
        val skus = """[{\"google_play_sku\":\"premium_1_month\",\"cta_text\":\"\",\"discount_disclaimer\":\"\"}]"""
        BillingStandIn.setPurchases(listOf(Purchase(
            """{"productId":"premium_1_month","purchaseToken":"test-token","purchaseTime":1,"acknowledged":true}""", "")))
        val premium = StandInRemote("ta4PrefFile", fetchRemoteConfig(
            """{"app_domain_user":"$userHost","premium_view_purchase_items":"$skus"}""", withDefaults = true)).premiumManager()
        premium.queryPurchases2().start()
        waitFor { premium.isPremium() }
        assertTrue(premium.isPremium())

        app = StartedApp(remoteConfig = mapOf("app_domain_user" to userHost, "premium_view_purchase_items" to skus))
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        app.openNews()
        app.click("Canada top Group B")
        app.see("Cup Desk")
        val page = app.views().filterIsInstance<WebView>().single()
        assertEquals("https://news.example/articles/703?ad-free=1", shadowOf(page).lastLoadedUrl)
    }
}
