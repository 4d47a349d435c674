/*
 * Pairs the push setting list with a refresh_time that defaults to 0.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class PushNotificationSettingData(
        @SerializedName("refresh_time") var refreshTime: Int = 0,
        var data: List<PushNotificationSetting>
)
