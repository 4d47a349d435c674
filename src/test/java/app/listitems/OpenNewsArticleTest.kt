package app.listitems

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.belderex.core.AatKitAdService
import com.belderex.core.PremiumManager
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.news.NewsArticle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.StandInServer
import server.fetchRemoteConfig
import server.purchaseCheckServer

/**
 * Opening a news article as the news cards do (openNewsArticle), on the first article of the stand-in
 * server's first news category: the ad service is configured from PremiumManager as in the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenNewsArticleTest {

    // The user API confirms only the purchase that the premium test makes.
    private val userApi = purchaseCheckServer()
    /**
     * Set again in start before each test, so every test gets a fresh server and remote.
     */
    private lateinit var server: StandInServer
    private lateinit var stand: StandInRemote
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StandInServer.start(0)
        val base = server.baseUrl()
        // The one purchase item's SKU matches the productId of the purchase the premium test
        // records, which lets the user API confirm it.
        stand = StandInRemote("news_open_test", fetchRemoteConfig(
            """{"app_domain_data":"$base","app_domain_user":"http://127.0.0.1:${userApi.address.port}","app_domain_image":"$base",
                "premium_view_purchase_items":"[{\"google_play_sku\":\"premium_1_month\",\"cta_text\":\"\",\"discount_disclaimer\":\"\"}]"}""",
            withDefaults = true))
    }

    @After
    fun stop() {
        server.stop()
        userApi.stop(0)
        BillingStandIn.setPurchases(emptyList())
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /**
     * blockingGet waits for the Rx response; the !! makes the test fail at once if the first entry
     * carries no article.
     */
    private fun firstArticle(): NewsArticle = stand.remote.getApi(0)
        .getNewsByCategoryPage(1, 0, CoreDataParams("de", 1, "de", 1L).toMap()).blockingGet().data.first().news!!

    private fun open(context: Context, article: NewsArticle, navController: NavController) = openNewsArticle(
        context, article.newsLinkAd, article.newsLinkAdFree, article.id, article.provider.providerColor,
        article.provider.name, stand.adjust, stand.analytics, stand.config, navController)

    /** The ad service as the graph builds it, configured from [premium] as at the app's start. */
    private fun configureAds(premium: PremiumManager) =
        AatKitAdService(stand.config, stand.analytics, stand.adjust, premium, stand.accessibility, app).apply { configure(app) }

    @Test
    fun anArticleOpensInACustomTabWithItsAdLinkAndAPremiumUserGetsTheAdFreeLink() {
        val article = firstArticle()
        val premium = stand.premiumManager()
        val ads = configureAds(premium)
        // Robolectric records the activities this activity starts, so the test can read the intent
        // instead of launching a browser.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        open(activity, article, NavController(activity))
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://news.example/articles/701", tab.dataString)
        // The provider's colour reaches the tab as its toolbar colour extra; 0 is returned when
        // the extra is missing.
        assertEquals(Color.parseColor("#0D47A1"), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))

        BillingStandIn.setPurchases(listOf(Purchase(
            """{"productId":"premium_1_month","purchaseToken":"test-token","purchaseTime":1,"acknowledged":true}""", "")))
        // The purchase check finishes asynchronously. The loop runs posted main-thread work and
        // polls every 20 ms, for up to 10 seconds, until the user is premium.
        premium.queryPurchases2().start()
        val until = System.currentTimeMillis() + 10_000
        while (!premium.isPremium() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(premium.isPremium())
        // The ad service is configured again after the premium state changed, as it would be at a
        // fresh start.
        ads.configure(app)

        open(activity, article, NavController(activity))
        // After the purchase, the same article opens with its ad-free link.
        assertEquals("https://news.example/articles/701?ad-free=1", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun withNoBrowserForTheTabTheArticleOpensInTheInAppWebView() {
        val article = firstArticle()
        configureAds(stand.premiumManager())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Both startActivity overloads throw ActivityNotFoundException, as if no app could show
        // the tab.
        val noBrowser = object : ContextWrapper(activity) {
            override fun startActivity(intent: Intent?, options: Bundle?) = throw ActivityNotFoundException()
            override fun startActivity(intent: Intent?) = throw ActivityNotFoundException()
        }
        // The graph needs only the start route and the article route with its four arguments; the
        // screens are empty because only the back stack's arguments are checked.
        val navController = NavHostController(activity).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = "news") {
                composable("news") { }
                composable("news/article/{url}/{newsId}/{provider}/{color}") { }
            }
        }

        open(noBrowser, article, navController)
        // The arguments of the destination that openNewsArticle navigated to; the !! fails the
        // test if no navigation took place.
        val arguments = navController.currentBackStackEntry!!.arguments!!
        assertEquals("https://news.example/articles/701", arguments.getString("url"))
        assertEquals("701", arguments.getString("newsId"))
        assertEquals("Cup Desk", arguments.getString("provider"))
        // The colour travels in the route as a hex string, not as an int.
        assertEquals("#0D47A1", arguments.getString("color"))
    }
}
