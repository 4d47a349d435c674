/*
 * Gson model for the today response: a refresh time and the grouped matches under "data".
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class TodayResponse(
    @SerializedName("refresh_time")
    val refreshTime: Int,
    @SerializedName("data")
    val todaysMatches: List<TodaysCompetitions>
)
