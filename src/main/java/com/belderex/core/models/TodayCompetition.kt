package com.belderex.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as c_2

/**
 * A competition block of a day's matches (`competitions` in a day's response); info and matches
 * use their property names as keys.
 */
@Parcelize
data class TodayCompetition(
    @c_2("competition")
    val name: String,
    @c_2("competition_id")
    val competitionId: Int,
    @c_2("round_title")
    val roundTitle: String,
    @c_2("group_title")
    val groupTitle: String,
    @c_2("round_number")
    val roundNumber: Int,
    @c_2("group_number")
    val groupNumber: Int,
    val info: String,
    val matches: List<Match>,
) : Parcelable
