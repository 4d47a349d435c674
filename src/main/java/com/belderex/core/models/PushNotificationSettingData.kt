package com.belderex.core.models

import json.JsonName

/**
 * refreshTime defaults to 0; data has no default and must be supplied.
 */
data class PushNotificationSettingData(
        @JsonName("refresh_time") var refreshTime: Int = 0,
        var data: List<PushNotificationSetting>
)
