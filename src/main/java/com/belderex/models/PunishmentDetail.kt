/*
 * Points entry per team; the JSON key team_id fills the field named id.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class PunishmentDetail(
    @SerializedName("team_id")
    val id: Int,
    @SerializedName("team_name")
    val teamName: String,
    val points: Int
)
