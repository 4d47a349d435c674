/*
 * Wraps today's response: refresh_time and the competition list Gson reads from the data key.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class TodayResponse(
    @SerializedName("refresh_time") val refreshTime: Int,
    @SerializedName("data") val todaysMatches: List<TodaysCompetitions>,
)
