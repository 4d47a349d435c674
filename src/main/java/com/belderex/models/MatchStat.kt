/*
 * Gson model for one named match statistic, mapping team1 and team2 keys to home and away display
 * strings plus percentages.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class MatchStat(
    val name: String,
    @SerializedName("team1_value")
    val homeTeamValue: String,
    @SerializedName("team1_percentage")
    val homeTeamPercentage: Float,
    @SerializedName("team2_value")
    val awayTeamValue: String,
    @SerializedName("team2_percentage")
    val awayTeamPercentage: Float
)
