package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Model class for Push notification setting
 * @param pushType Push notification type
 * @param headline Headline for the push notification type
 * @param pushCategories List of push categories under the push notification type
 * */
data class PushNotificationSetting(
        @SerializedName("push_type") val pushType: String,
        val headline: String,
        @SerializedName("pushcategories") val pushCategories: List<PushCategory>
)
