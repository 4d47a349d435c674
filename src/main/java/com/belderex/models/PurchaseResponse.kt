/*
 * Purchase status read by Gson; both time fields come from keys ending in _millis, and
 * autoRenewing defaults to false.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class PurchaseResponse(
    val status: Int,

    @SerializedName("expiry_time_millis")
    val expiryTime: Long,

    @SerializedName("auto_resume_time_millis")
    val autoResumeTime: Long,

    @SerializedName("auto_renewing")
    val autoRenewing: Boolean = false,

    @SerializedName("payment_state")
    val paymentState: Int
)
