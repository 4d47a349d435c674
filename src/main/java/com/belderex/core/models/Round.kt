package com.belderex.core.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName as JsonName

import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel in a Bundle; roundShortTitle is the only field that may be null.
 */
@Parcelize
data class Round(
        @JsonName("round_title") val title: String,
        @JsonName("round_title_short") val roundShortTitle: String? = null,
        @JsonName("round_number") val roundNumber: Int,
        @JsonName("group_number") val groupNumber: Int,
        @JsonName("schedule_start") val start: Long,
        @JsonName("schedule_end") val end: Long,
        @JsonName("round_group") val roundGroup: String,
        @JsonName("round_id") val roundId: Int
) : Parcelable
