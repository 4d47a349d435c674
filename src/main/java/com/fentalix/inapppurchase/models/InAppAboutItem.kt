/*
 * A Gson-mapped about entry: headline, content, and an image URL plus an optional dark variant.
 */
package com.fentalix.inapppurchase.models

import com.google.gson.annotations.SerializedName

data class InAppAboutItem(
    val headline: String,
    val content: String,
    @SerializedName("image_url") val imageURL: String,
    @SerializedName("image_url_dark") val imageURLDark: String?,
)
