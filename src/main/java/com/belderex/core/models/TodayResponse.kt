package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are required and have no defaults.
 */
data class TodayResponse(
    @c_2("refresh_time")
    val refreshTime: Int,
    @c_2("data")
    val todaysMatches: List<TodaysCompetitions>
)
