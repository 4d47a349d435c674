/*
 * Holds a sync reply parsed by Gson; every field is nullable with a null default, and
 * SerializedName maps three snake_case keys.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class SyncResponse(
    val message: kotlin.String? = null,
    @SerializedName("is_ta_device")
    val isTADevice: kotlin.Boolean? = null,
    val status: kotlin.Int? = null,
    @SerializedName("force_migrate_to_purchasely")
    val forceMigrateToPurchasely: kotlin.Boolean? = null,
    @SerializedName("force_premium")
    val forcePremium: kotlin.Boolean? = null
)
