/*
 * Holds one schedule round read via Gson, with its title, round and group numbers, a round group,
 * and start and end read as Long values from the schedule keys.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class Round(
    @SerializedName(value = "round_title") val title: String,
    @SerializedName(value = "round_number") val roundNumber: Int,
    @SerializedName(value = "group_number") val groupNumber: Int,
    @SerializedName(value = "schedule_start") val start: Long,
    @SerializedName(value = "schedule_end") val end: Long,
    @SerializedName(value = "round_group") val roundGroup: String
)
