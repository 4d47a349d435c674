package com.fentalix.inapppurchase

import android.app.Activity
import android.app.Application
import android.os.Looper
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
import server.StandInRemote
import server.fetchRemoteConfig

/** The paywall: products from the billing stand-in for the configured SKUs, and the purchase flow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InAppViewModelTest {

    private lateinit var premium: PremiumManager
    private lateinit var model: InAppViewModel

    @Before
    fun setUp() {
        val item = { sku: String -> """{\"name\":\"$sku\",\"google_play_sku\":\"$sku\",\"cta_text\":\"Go\",\"period\":\"\",\"discount_disclaimer\":\"\"}""" }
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun listsTheStoreProductsForTheConfiguredSkus() {
        model.resetPurchaseTrigger()
        idle()

        val items = model.subscriptionItems.value!!.data!!.map { it.skuPurchaseItem }
        assertEquals(listOf("goalalert_premium_12_month", "goalalert_premium_1_month"), items.map { it.skuDetails.sku })
        assertEquals("goalalert_premium_12_month", items[0].inAppItem.name)
        assertEquals("P12M", items[0].skuDetails.subscriptionPeriod)
        assertEquals("Cancel any time.", model.legalText.value)
    }

    @Test
    fun choosingAProductWithoutPaymentLeavesPremiumOff() {
        model.resetPurchaseTrigger()
        idle()
        val product = model.purchaseItems.value!!.data!![1].skuDetails

        model.subscribe(Robolectric.buildActivity(Activity::class.java).get(), product)
        idle()

        // The store's flow ran and came back cancelled: the result dialog shows the error.
        assertTrue(premium.showSubscriptionEventDialog.value!!)
        assertEquals(PremiumResponse.Error, premium.responseLiveData.value)
        assertFalse(premium.isPremium())
        assertFalse(premium.getCombinedPremium().value!!)
    }
}
