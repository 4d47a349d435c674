package com.belderex.core.models

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Model class for a round in a competition
 * @param matchRound Title of the round
 * @param kickOffTime kick off time for a round
 * @param matchList List of matches/fixtures for a round
 * */
data class RoundInfo(
        val type: String,
        @JsonName("time") val kickOffTime: Long,
        @JsonName("round_text") val matchRound: String,
        @JsonName("matches") val matchList: List<Match>,
        @JsonName("odds_e2") var odds: Odds? = null,
        val info: InfoType
)
