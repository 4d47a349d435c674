/*
 * Gson model of a rounds response: per-round match data from the data key, the current_round and
 * selectable_rounds integers, round labels and detailed Round objects.
 */
package com.belderex.models

import com.belderex.models.coredata.ResponseData
import com.google.gson.annotations.SerializedName

data class MatchesResponse(
    @SerializedName("refresh_time") val refreshTime: Int,
    @SerializedName("data") val roundMatches: List<ResponseData>,
    @SerializedName("current_round") val currentRound: Int,
    @SerializedName("selectable_rounds") val selectableRounds: Int,
    val rounds: List<String>,
    @SerializedName("rounds_detailed") val roundDetails: List<Round>
)
