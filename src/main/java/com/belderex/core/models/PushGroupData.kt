/*
 * Wraps the competition list with a refresh time; both fields are mutable.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class PushGroupData(
    @SerializedName("refresh_time") var refreshTime: Int = 0,
    var data: List<PushGroupCompetition>
)
