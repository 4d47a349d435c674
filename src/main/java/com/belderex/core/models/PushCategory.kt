package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only iconUrl has a default, an empty string; other nullable fields don't.
 */
data class PushCategory(
    @c_2("push_type") val pushType: String?,
    @c_2("push_type_id") val pushTypeId: Int?,
    val name: String,
    val subline: String?,
    @c_2("push_bit") val pushBit: Int?,
    @c_2("icon_url") val iconUrl: String? = "",
    val default: Boolean?
)
