/*
 * Holds one scorer entry read by Gson, mapping snake_case JSON keys such as team_id and
 * is_active_player onto Kotlin properties.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class Scorer(
    val position: Int,
    @SerializedName("team_id")
    val teamId: Int,
    @SerializedName("team_name")
    val teamName: String,
    @SerializedName("player_name")
    val playerName: String,
    val goals: Int,
    @SerializedName("is_active_player")
    val activePlayer: Boolean
)
