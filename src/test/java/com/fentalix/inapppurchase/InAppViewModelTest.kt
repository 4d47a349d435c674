/*
 * Builds an InAppViewModel from a StandInRemote whose remote config lists two purchase items and a
 * legal text, then checks the product list, a purchase attempt and the rendered PremiumScreen.
 * setUp makes a fresh config, PremiumManager and model before every test. tearDown clears
 * FirebaseRemoteConfig.SOURCE_PROPERTY, a JVM-wide system property, so one test's setting does not
 * carry into the next. Each test first queues work (resetPurchaseTrigger, subscribe or setContent)
 * and then drains the main looper with idle(), so posted LiveData values exist before the
 * assertions read them.
 */
package com.fentalix.inapppurchase

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import app.ui.pager.LocalNavController
import app.ui.pager.NavControllerHolder
import app.repository.CoreDataRepository
import com.belderex.core.PremiumManager
import com.belderex.core.models.PremiumResponse
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import filestore.FileStore
import theme.TA5Theme
import server.StandInRemote
import server.fetchRemoteConfig

/** The paywall: products from the billing stand-in for the configured SKUs, the purchase flow, and the screen that shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InAppViewModelTest {

    /**
     * Kept as a field so the purchase test can read its dialog, response and premium LiveData
     * after subscribe returns.
     */
    private lateinit var premium: PremiumManager
    private lateinit var model: InAppViewModel

    @Before
    fun setUp() {
        // Builds one purchase item whose name and SKU both equal the argument. The quotes are
        // escaped because the list is itself JSON embedded in a string value; for example,
        // item("x") gives {\"name\":\"x\",\"google_play_sku\":\"x\",...}.
        val item = { sku: String -> """{\"name\":\"$sku\",\"google_play_sku\":\"$sku\",\"cta_text\":\"Go\",\"period\":\"\",\"discount_disclaimer\":\"\"}""" }
        // The 12-month item comes before the 1-month one, and the first test expects the products
        // in exactly this order.
        val firebase = fetchRemoteConfig("""{"premium_view_legal":"Cancel any time.",
                "premium_view_purchase_items":"[${item("goalalert_premium_12_month")},${item("goalalert_premium_1_month")}]"}""")

        val stand = StandInRemote("paywall_test", firebase)
        val app = stand.app
        premium = stand.premiumManager()
        model = InAppViewModel(app, CoreDataRepository(app, stand.remote, FileStore(app.filesDir.path + "/")), stand.config, premium, stand.analytics)
    }

    @After
    fun tearDown() {
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    /**
     * Runs every task queued on Robolectric's main looper, so values that were posted to LiveData
     * become readable.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun listsTheStoreProductsForTheConfiguredSkus() {
        model.resetPurchaseTrigger()
        idle()

        // A null value or null data fails with a NullPointerException rather than an assertion
        // message.
        val items = model.subscriptionItems.value!!.data!!.map { it.skuPurchaseItem }
        assertEquals(listOf("goalalert_premium_12_month", "goalalert_premium_1_month"), items.map { it.skuDetails.sku })
        assertEquals("goalalert_premium_12_month", items[0].inAppItem.name)
        // "P12M" is the ISO-8601 duration for twelve months, the format of a billing
        // subscriptionPeriod.
        assertEquals("P12M", items[0].skuDetails.subscriptionPeriod)
        assertEquals("Cancel any time.", model.legalText.value)
    }

    @Test
    fun choosingAProductWithoutPaymentLeavesPremiumOff() {
        model.resetPurchaseTrigger()
        idle()
        // Index 1 is the 1-month product, the second in the configured order.
        val product = model.purchaseItems.value!!.data!![1].skuDetails

        // The activity is only built and never taken through its lifecycle; the purchase flow
        // needs just a reference to it.
        model.subscribe(Robolectric.buildActivity(Activity::class.java).get(), product)
        idle()

        // The store's flow ran and came back cancelled: the result dialog shows the error.
        assertTrue(premium.showSubscriptionEventDialog.value!!)
        assertEquals(PremiumResponse.Error, premium.responseLiveData.value)
        // Both the stored flag and the combined LiveData must stay false after the cancelled flow.
        assertFalse(premium.isPremium())
        assertFalse(premium.getCombinedPremium().value!!)
    }

    /**
     * The tall h2000dp screen gives the paywall room to lay out, so the checked texts can appear
     * in the semantics tree.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun paywallScreenShowsTheConfiguredTextsAndTheProductsCallToAction() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The screen's hiltViewModel()/viewModel() calls find this model in the store they are given.
        val store = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        // The factory ignores the requested class and returns the test's model. The get call that
        // follows stores that instance under InAppViewModel, so the screen's lookup receives it,
        // and the unchecked cast holds because only that class is requested.
        ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = model as T
        })[InAppViewModel::class.java]
        val holder = NavControllerHolder().withNavController(NavController(activity))
        activity.setContent {
            TA5Theme(darkTheme = false) {
                CompositionLocalProvider(LocalViewModelStoreOwner provides store, LocalNavController provides holder) { PremiumScreen() }
            }
        }
        idle()

        // The unmerged tree keeps each Text on its own node instead of folding children into their
        // clickable parents.
        val texts = texts((activity.window.decorView as ViewGroup).findRoot()!!.semanticsOwner.unmergedRootSemanticsNode)
        // The message lists every text that was found, which makes a failure readable.
        assertTrue(texts.toString(), "Cancel any time." in texts)
        // The selected product's call to action and its price from the billing stand-in.
        assertTrue(texts.toString(), "Go" in texts && "24.99 EUR" in texts)
    }

    /**
     * Searches depth-first and returns the first view that is a RootForTest, or null when none
     * exists.
     */
    private fun View.findRoot(): RootForTest? = this as? RootForTest
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findRoot() } }

    /**
     * Collects texts in pre-order: a node's own Text values first, then those of its children,
     * recursively.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
