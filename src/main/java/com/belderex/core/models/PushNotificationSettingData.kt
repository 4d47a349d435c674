package com.belderex.core.models

import com.google.gson.annotations.SerializedName as JsonName

/**
 * refreshTime defaults to 0; data has no default and must be supplied.
 */
data class PushNotificationSettingData(
        @JsonName("refresh_time") var refreshTime: Int = 0,
        var data: List<PushNotificationSetting>
)
