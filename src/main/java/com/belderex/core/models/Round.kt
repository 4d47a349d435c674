/*
 * Describes one scheduled round of a competition, as Gson maps it from JSON keys such as round_id
 * and schedule_start. It is parcelable so it can travel in a Bundle or Intent. Only the short
 * title defaults to null.
 */
package com.belderex.core.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Round(
        @SerializedName("round_title") val title: String,
        @SerializedName("round_title_short") val roundShortTitle: String? = null,
        @SerializedName("round_number") val roundNumber: Int,
        @SerializedName("group_number") val groupNumber: Int,
        @SerializedName("schedule_start") val start: Long,
        @SerializedName("schedule_end") val end: Long,
        @SerializedName("round_group") val roundGroup: String,
        @SerializedName("round_id") val roundId: Int
) : Parcelable
