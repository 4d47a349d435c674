package billing

import com.belderex.core.PremiumManager

/**
 * Google Play billing at the activity's resume: restores the user's purchases through the
 * premium manager, which checks them on the server.
 */
class GpBilling(private val premiumManager: PremiumManager) {

    fun load() {
        premiumManager.queryPurchases2().start()
    }
}
