package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Model class for a round in a competition
 * @param matchRound Title of the round
 * @param kickOffTime kick off time for a round
 * @param matchList List of matches/fixtures for a round
 * */
data class RoundInfo(
        val type: String,
        @SerializedName("time") val kickOffTime: Long,
        @SerializedName("round_text") val matchRound: String,
        @SerializedName("matches") val matchList: List<Match>,
        @SerializedName("odds_e2") var odds: Odds? = null,
        val info: InfoType
)
