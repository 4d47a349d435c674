/*
 * Push group payload holding its competitions in data, plus a mutable refreshTime starting at 0.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class PushGroupData(
    @SerializedName("refresh_time")
    var refreshTime: Int = 0,

    var data: List<PushGroupCompetition>
)
