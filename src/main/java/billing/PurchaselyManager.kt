package billing

import com.belderex.core.PremiumManager

/**
 * The app's side of the Purchasely paywall SDK. That SDK is not part of this build, so no
 * Purchasely paywall or plan exists: purchases go through Google Play ([PremiumManager]) alone.
 */
class PurchaselyManager(private val premiumManager: PremiumManager) {

    enum class Placement { Default }

    /** The purchase state sent to the onboarding page. */
    data class PurchaseState(val action: String, val status: String, val plan: String)

    var placement: Placement? = null
        private set

    fun activate(placement: Placement) {
        this.placement = placement
    }

    fun didMigrate() = false

    fun deviceId() = ""

    fun currentPlans(): List<String> =
        premiumManager.productId().takeIf { premiumManager.isPremium() && it.isNotBlank() }?.let { listOf(it) } ?: emptyList()

    fun currentPurchaseState() = PurchaseState(
        action = "PURCHASE_STATE",
        status = if (premiumManager.isPremium()) "PURCHASED" else "NOT_PURCHASED",
        plan = currentPlans().firstOrNull() ?: ""
    )
}
