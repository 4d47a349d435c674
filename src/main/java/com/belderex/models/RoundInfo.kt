/*
 * Describes a round of matches with its kickoff time, round label, match list and info; odds stay
 * null unless supplied.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class RoundInfo(
    val type: String,
    @SerializedName(value = "time") val kickOffTime: Long,
    @SerializedName(value = "round_text") val matchRound: String,
    @SerializedName(value = "matches") val matchList: List<Match>,
    @SerializedName(value = "odds_e2") var odds: Odds? = null,
    val info: InfoType
)
