/*
 * One side's lineup read by Gson. Formation, coach and team name are nullable, while the color,
 * the short name and the "player" list are declared non-null.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class TeamLineUp(
    val formation: String?,
    val coach: String?,
    @SerializedName(value = "team_color")
    val teamColor: String,
    @SerializedName(value = "short_name")
    val shortName: String,
    @SerializedName(value = "team_name")
    val teamName: String?,
    @SerializedName(value = "player")
    val players: List<Player>
)
