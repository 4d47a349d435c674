/*
 * Checks PremiumManager against purchaseCheckServer and BillingStandIn. With no store purchase,
 * queryPurchases2 leaves isPremium false. Once the billing list holds a premium_1_month purchase,
 * a second query turns premium on after the server check. Remote Config points app_domain_user at
 * the local server's port and lists that SKU.
 */
package com.belderex.core

import android.app.Application
import android.os.Looper
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StandInRemote
import server.fetchRemoteConfig
import server.purchaseCheckServer

/** Premium comes only from a store purchase that the user API's purchases/check confirms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PremiumManagerTest {

    // The user API: confirms only the token of the purchase the test makes, for one more day.
    private val server = purchaseCheckServer()

    @After
    fun stop() {
        server.stop(0)
        // The purchases are set on the class rather than on an instance, so they are cleared here
        // with the server and the Remote Config source so later tests start without them.
        BillingStandIn.setPurchases(emptyList())
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }

    @Test
    fun unpaidUntilAConfirmedPurchase() {
        val firebase = fetchRemoteConfig("""{"app_domain_user":"http://127.0.0.1:${server.address.port}",
                "premium_view_purchase_items":"[{\"google_play_sku\":\"premium_1_month\",\"cta_text\":\"\",\"discount_disclaimer\":\"\"}]"}""")

        val premium = StandInRemote("premium_test", firebase).premiumManager()

        premium.queryPurchases2().start()
        // One idle pass is enough for the unpaid case; the paid case below polls for up to ten
        // seconds, because it has to wait on the server.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(premium.isPremium())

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
}
