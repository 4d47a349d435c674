/*
 * Describes one push category as Gson reads it from snake_case keys; only name is declared
 * non-null.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class PushCategory(
    @SerializedName("push_type") val pushType: String?,
    @SerializedName("push_type_id") val pushTypeId: Int?,
    val name: String,
    val subline: String?,
    @SerializedName("push_bit") val pushBit: Int?,
    @SerializedName("icon_url") val iconUrl: String? = "",
    val default: Boolean?
)
