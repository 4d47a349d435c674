/*
 * Describes one global ad entry parsed by Gson: each field is bound to the snake_case JSON key in
 * its SerializedName annotation, and any key absent from the payload leaves its property null.
 */
package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so Kotlin also emits a no-argument constructor for this
 * class.
 */
data class GlobalAdModel(
    @field:SerializedName(value = "id")
    val id: Int? = null,
    @field:SerializedName(value = "created_at")
    val createdAt: String? = null,
    @field:SerializedName(value = "updated_at")
    val updatedAt: String? = null,
    @field:SerializedName(value = "type")
    val type: String? = null,
    @field:SerializedName(value = "width")
    val width: Int? = null,
    @field:SerializedName(value = "height")
    val height: Int? = null,
    @field:SerializedName(value = "screen_name")
    val screenName: String? = null,
    @field:SerializedName(value = "global_ads_bookings_id")
    val globalAdsBookingsId: Int? = null,
    @field:SerializedName(value = "bg_color")
    val bgColor: String? = null,
    @field:SerializedName(value = "bg_color_dark")
    val bgColorDark: String? = null,
    @field:SerializedName(value = "script")
    val script: String? = null,
    @field:SerializedName(value = "base_url")
    val baseUrl: String? = null,
)
