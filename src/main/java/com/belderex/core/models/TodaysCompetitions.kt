package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * competitions, odds and info default to null; only odds can be reassigned.
 */
data class TodaysCompetitions(
    val type: String,
    @c_2("kick_off")
    val kickOffTime: Long,
    @c_2("scroll_to")
    val scrollTo: Boolean,
    val competitions: List<TodayCompetition>? = null,
    @c_2("odds_e2")
    var odds: Odds? = null,
    val info: InfoType? = null
)
