/*
 * Gson-mapped block of today's competitions, where the JSON keys kick_off, scroll_to and odds_e2
 * fill renamed fields, and odds can be reassigned after parsing.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class TodaysCompetitions(
        val type: String,
        @SerializedName(value = "kick_off") val kickOffTime: Long,
        @SerializedName(value = "scroll_to") val scrollTo: Boolean,
        val competitions: List<TodayCompetition>? = null,
        @SerializedName(value = "odds_e2") var odds: Odds? = null,
        val info: InfoType? = null
) {}
