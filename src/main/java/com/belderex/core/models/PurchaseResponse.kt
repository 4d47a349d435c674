/*
 * Gson target for a purchase reply, mapping snake_case keys onto status, expiry and resume times
 * in milliseconds, renewal and payment state.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class PurchaseResponse(
    val status: Int,
    @SerializedName("expiry_time_millis") val expiryTime: Long,
    @SerializedName("auto_resume_time_millis") val autoResumeTime: Long,
    @SerializedName("auto_renewing") val autoRenewing: Boolean = false,
    @SerializedName("payment_state") val paymentState: Int
)
