/*
 * Groups the push categories under one push type and headline, read from JSON via Gson.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class PushNotificationSetting(
    @SerializedName(value = "push_type") val pushType: String,
    val headline: String,
    @SerializedName(value = "pushcategories") val pushCategories: List<PushCategory>
)
