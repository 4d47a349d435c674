package com.belderex.core

import ads.aatkit.AdLibraryService
import ads.aatkit.AdState
import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.fetchRemoteConfig
import java.util.concurrent.TimeUnit
import server.StandInRemote
import server.purchaseCheckServer

/**
 * The ad service as the graph builds it, over the no-fill AATKit stand-in. AdLibraryService sets
 * AATKit up once per process, so the premium user comes first, then the user who gets ads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AatKitAdServiceTest {

    // The user API confirms only the purchase the premium test makes.
    private val server = purchaseCheckServer()

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun remoteConfig() {
        val preload = """[{"type":"native","id":"list-native","count":2,"supports_main_image":true},
            {"type":"banner","id":"list-mrt","count":1,"width":300,"height":250}]"""
        fetchRemoteConfig("""{"app_domain_user":"http://127.0.0.1:${server.address.port}",
                "premium_view_purchase_items":"[{\"google_play_sku\":\"premium_1_month\",\"cta_text\":\"\",\"discount_disclaimer\":\"\"}]",
                "active_interstitial_trigger":"[\"start-app\"]",
                "aatkit_preload_cache":${org.json.JSONObject.quote(preload)}}""")
    }

    @After
    fun stop() {
        server.stop(0)
        BillingStandIn.setPurchases(emptyList())
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    private fun adService(buyPremium: Boolean): AatKitAdService {
        val stand = StandInRemote("ads_test", RemoteConfigHolder.remoteConfig)
        val premium = stand.premiumManager()
        if (buyPremium) {
            BillingStandIn.setPurchases(listOf(Purchase(
                """{"productId":"premium_1_month","purchaseToken":"test-token","purchaseTime":1,"acknowledged":true}""", "")))
            premium.queryPurchases2().start()
            val until = System.currentTimeMillis() + 10_000
            while (!premium.isPremium() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertTrue(premium.isPremium())
        }
        return AatKitAdService(stand.config, stand.analytics, stand.adjust, premium, stand.accessibility, app)
    }

    @Test
    fun a_premiumUserGetsNoAds() {
        val service = adService(buyPremium = true)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(AdLibraryService.isAdsEnabled())
        assertEquals(AdState.IdleState, AdLibraryService.adStateLive.value)
        // Nothing is preloaded for the lists, so their ad slots stay empty.
        var failed = false
        service.loadBanner("list-mrt", false, 300, 250, { }, { failed = true })
        assertTrue(failed)
    }

    @Test
    fun b_placementsAreCreatedAndSlotsEmptyWithoutFill() {
        val service = adService(buyPremium = false)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AdLibraryService.isAdsEnabled())
        // The bottom banner placement waits for its first ad.
        assertEquals(AdState.EmptyState, AdLibraryService.adStateLive.value)

        // The start-app interstitial is tried once the activity is resumed; without fill none shows.
        AdLibraryService.onActivityResumed(activity, false)
        service.onAppResumed()
        assertFalse(service.isReady("start-app"))

        // The preloaded native placement of the lists reports its slot empty once no ad comes.
        var nativeFailed = 0
        service.loadAd("list-native", activity, true, { }, { nativeFailed++ })
        assertEquals(0, nativeFailed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, nativeFailed)
        var bannerFailed = false
        service.loadBanner("list-mrt", false, 300, 250, { }, { bannerFailed = true })
        assertTrue(bannerFailed)

        // Ten seconds without a banner stop its reload.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        assertEquals(AdState.IdleState, AdLibraryService.adStateLive.value)
    }
}
