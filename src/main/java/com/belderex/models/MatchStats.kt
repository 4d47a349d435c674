/*
 * Gson model pairing the JSON keys team1_color and team2_color with nullable statistics.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class MatchStats(
    @SerializedName("team1_color") val homeTeamColor: String,
    @SerializedName("team2_color") val awayTeamColor: String,
    val statistics: List<MatchStat>?
)
