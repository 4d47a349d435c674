/*
 * Wraps the list of push settings together with a refresh time that defaults to zero.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class PushNotificationSettingData(
    @SerializedName(value = "refresh_time") var refreshTime: Int=0,
    var data: List<PushNotificationSetting>
)
