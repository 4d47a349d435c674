/*
 * Holds one competition's round, group and info text for today with its matches, as Gson reads
 * them from snake_case JSON keys.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

/**
 * info and matches carry no SerializedName, so Gson reads them from keys spelled exactly like
 * those properties.
 */
data class TodayCompetition(
    @SerializedName("competition")
    val name: String,
    @SerializedName("competition_id")
    val competitionId: Int,
    @SerializedName("round_title")
    val roundTitle: String,
    @SerializedName("group_title")
    val groupTitle: String,
    @SerializedName("round_number")
    val roundNumber: Int,
    @SerializedName("group_number")
    val groupNumber: Int,
    val info: String,
    val matches: List<Match>,
)
