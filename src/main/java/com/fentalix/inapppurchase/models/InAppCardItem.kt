/*
 * Holds one card decoded by Gson, with snake-case JSON keys mapped to camel-case properties.
 */
package com.fentalix.inapppurchase.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable; the feature list comes from the hyphenated list-items key and
 * defaults to null.
 */
data class InAppCardItem(
    val type: String?,
    @SerializedName("list-items") val list: List<InAppFeature>? = null,
    @SerializedName("image_position") val imagePosition: String?,
    val headline: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("image_url_dark") val imageUrlDark: String?,
    @SerializedName("bullet_icon") val bulletIcon: String?,
    @SerializedName("bullet_icon_dark") val bulletIconDark: String?,
    @SerializedName("embed_url") val embedUrl: String?
)
