/*
 * Holds one recommendation parsed by Gson, where SerializedName maps the snake_case JSON keys onto
 * camelCase properties.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class RecommendationItem(
    val title: String,
    val info: String,
    val sponsored: Boolean,
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("icon_url")
    val iconUrl: String,
    @SerializedName("target_url")
    val targetUrl: String,
    @SerializedName("action")
    val buttonText: String,
    @SerializedName("ad_reference")
    val adReference: String? = ""
)
