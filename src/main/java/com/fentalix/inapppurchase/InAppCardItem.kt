/*
 * Holds one in-app card parsed from JSON by Gson, with SerializedName giving the JSON key for each
 * renamed field; every field may be null.
 */
package com.fentalix.inapppurchase

import com.fentalix.inapppurchase.adapters.InAppFeature
import com.google.gson.annotations.SerializedName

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
