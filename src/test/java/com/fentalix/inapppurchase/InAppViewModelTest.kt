package com.fentalix.inapppurchase

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import app.analytics.ConnectivityInterceptor
import app.remote.CoreDataDeserializer
import app.remote.CyreZaRemoteService
import app.repository.ConsentManager
import app.repository.CoreDataRepository
import app.repository.DebugEnvironmentStore
import com.belderex.core.AccessibilityService
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.PremiumManager
import com.belderex.core.RemoteConfigRepository
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.PremiumResponse
import com.belderex.core.util.AnalyticsHistory
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import filestore.FileStore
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

        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("paywall_test", Context.MODE_PRIVATE)
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val config = RemoteConfigRepository(firebase, prefs, scope)
        val adjust = AdjustRevenueTracker(app)
        val accessibility = AccessibilityService(app, scope)
        val analytics = AnalyticsTracker(FirebaseAnalytics.getInstance(app), prefs, ConsentManager(config, prefs, prefs),
            AnalyticsHistory(), adjust, accessibility, ExternalDeviceIdManager(Blockstore.getClient(app), app, scope), scope)
        val environments = DebugEnvironmentStore(app, prefs)
        val remote = CyreZaRemoteService(CoreDataDeserializer(app, config, prefs, environments), config,
            ConnectivityInterceptor(app, analytics), environments)
        val sync = object : SettingsSyncService {
            override fun syncSettings(key: String, value: String?, source: String, force: Boolean) = Completable.complete()
            override fun deleteToken(token: String) {}
        }
        premium = PremiumManager(app, prefs, config, analytics, sync, remote, adjust, accessibility)
        model = InAppViewModel(app, CoreDataRepository(app, remote, FileStore(app.filesDir.path + "/")), config, premium, analytics)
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
