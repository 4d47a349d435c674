package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only autoRenewing has a default value; every other field must be supplied.
 */
data class PurchaseResponse(
    val status: Int,
    @c_2("expiry_time_millis") val expiryTime: Long,
    @c_2("auto_resume_time_millis") val autoResumeTime: Long,
    @c_2("auto_renewing") val autoRenewing: Boolean = false,
    @c_2("payment_state") val paymentState: Int
)
