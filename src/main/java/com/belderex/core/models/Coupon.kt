package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * A data class, so coupons with equal fields compare equal.
 */
data class Coupon(
    val valid: Boolean,
    val title: String,
    val message: String,
    @field:c_2("adfree_until") val adFreeUntil: Long
)
