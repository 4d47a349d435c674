package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments,
 * and any value left unset stays null.
 */
data class GlobalAdModel(
    @field:c_2(value = "id")
    val id: Int? = null,
    @field:c_2(value = "created_at")
    val createdAt: String? = null,
    @field:c_2(value = "updated_at")
    val updatedAt: String? = null,
    @field:c_2(value = "type")
    val type: String? = null,
    @field:c_2(value = "width")
    val width: Int? = null,
    @field:c_2(value = "height")
    val height: Int? = null,
    @field:c_2(value = "screen_name")
    val screenName: String? = null,
    @field:c_2(value = "global_ads_bookings_id")
    val globalAdsBookingsId: Int? = null,
    @field:c_2(value = "bg_color")
    val bgColor: String? = null,
    @field:c_2(value = "bg_color_dark")
    val bgColorDark: String? = null,
    @field:c_2(value = "script")
    val script: String? = null,
    @field:c_2(value = "base_url")
    val baseUrl: String? = null,
)
