/*
 * Holds a matches payload read by Gson: match data per round under the JSON key data, refresh
 * time, current and selectable round numbers, and round lists.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.ResponseData
import com.google.gson.annotations.SerializedName

/**
 * Keys without SerializedName, such as rounds, map by their Kotlin property name.
 */
data class MatchesResponse(
    @SerializedName("refresh_time")
    val refreshTime: Int,
    @SerializedName("data")
    val roundMatches: List<ResponseData>,
    @SerializedName("current_round")
    val currentRound: Int,
    @SerializedName("selectable_rounds")
    val selectableRounds: Int,
    val rounds: List<String>,
    @SerializedName("rounds_detailed")
    val roundDetails: List<Round>
)
