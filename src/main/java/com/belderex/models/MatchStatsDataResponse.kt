/*
 * Gson wrapper holding the refresh_time integer and a list of match statistics responses.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class MatchStatsDataResponse(
    @SerializedName("refresh_time") val refreshTime: Int,
    val data: List<MatchStatsResponse>
)
