/*
 * Holds one purchasable offer that Gson reads from JSON, tied to a Google Play SKU.
 */
package com.fentalix.inapppurchase.models

import com.google.gson.annotations.SerializedName

/**
 * The trial disclaimer, trial call-to-action text and alternative SKU list are optional and
 * default to null; the other five are required strings.
 */
data class InAppPurchaseItem(
    val name: String,
    @SerializedName("google_play_sku") val googlePlaySku: String,
    @SerializedName("cta_text") val ctaText: String,
    val period: String,
    @SerializedName("discount_disclaimer") val discountDisclaimer: String,
    @SerializedName("free_trial_disclaimer") val freeTrialDisclaimer: String? = null,
    @SerializedName("free_trial_cta_text") val freeTrialCtaText: String? = null,
    @SerializedName("google_play_alternative_skus") val alternativeSkus: List<String>? = null
)
