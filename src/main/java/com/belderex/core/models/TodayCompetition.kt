package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * A competition block of a day's matches (`competitions` in a day's response); info and matches
 * use their property names as keys.
 */
@Parcelize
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
) : Parcelable
