/*
 * Gson-mapped coupon result holding validity, title, message and a Long read from adfree_until.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class Coupon(
    val valid: Boolean,
    val title: String,
    val message: String,
    @field:SerializedName("adfree_until") val adFreeUntil: Long
)
