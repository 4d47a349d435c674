/*
 * Gson maps refresh_time to refreshTime, stored beside the list of responses.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class MatchStatsDataResponse(
    @field:SerializedName("refresh_time") val refreshTime: Int,
    val data: List<MatchStatsResponse>
)
