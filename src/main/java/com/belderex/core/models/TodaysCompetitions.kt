/*
 * One today-list entry parsed by Gson; competitions, odds and info may be absent, and only odds is
 * var.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class TodaysCompetitions(
    val type: String,
    @SerializedName("kick_off")
    val kickOffTime: Long,
    @SerializedName("scroll_to")
    val scrollTo: Boolean,
    val competitions: List<TodayCompetition>? = null,
    @SerializedName("odds_e2")
    var odds: Odds? = null,
    val info: InfoType? = null
)
