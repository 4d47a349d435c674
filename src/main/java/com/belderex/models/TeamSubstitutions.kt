/*
 * One side's substitutions mapped by Gson: players under the "player" key, plus team color, short
 * name and name, all declared non-null.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class TeamSubstitutions(
    @SerializedName(value = "team_color")
    val teamColor: String,
    @SerializedName(value = "short_name")
    val shortName: String,
    @SerializedName(value = "team_name")
    val teamName: String,
    @SerializedName(value = "player")
    val players: List<Player>
)
