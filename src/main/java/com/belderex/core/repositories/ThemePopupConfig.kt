/*
 * Gson model for a theme popup: an active flag, a minimum count of app starts, texts, button
 * labels and an image URL.
 */
package com.belderex.core.repositories

import com.google.gson.annotations.SerializedName

data class ThemePopupConfig(
    val active: Boolean,
    @SerializedName("min_app_starts") val minAppStarts: Int,
    val title: String,
    val description: String,
    @SerializedName("button_yes") val buttonYes: String,
    @SerializedName("button_no") val buttonNo: String,
    @SerializedName("image_url") val imageUrl: String
)
