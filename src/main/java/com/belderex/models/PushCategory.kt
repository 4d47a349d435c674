/*
 * Push notification category read by Gson; only name is non-null, so type, id, bit, subline and
 * default may be missing.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class PushCategory(
    @SerializedName("push_type")
    val pushType: String?,

    @SerializedName("push_type_id")
    val pushTypeId: Int?,

    val name: String,

    val subline: String?,

    @SerializedName("push_bit")
    val pushBit: Int?,

    @SerializedName("icon_url")
    val iconUrl: String? = "",

    val default: Boolean?
)
