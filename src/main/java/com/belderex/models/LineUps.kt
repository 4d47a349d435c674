/*
 * Line-up data parsed by Gson, with team1 keys mapped to home and team2 keys to away; every field
 * is nullable and both colors are mutable.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class LineUps(val referee: String?,
                   @SerializedName("team1_color") var homeTeamColor: String?,
                   @SerializedName("team2_color") var awayTeamColor: String?,
                   @SerializedName("team1") val homeTeamLineUp: TeamLineUp?,
                   @SerializedName("team2") val awayTeamLineUp: TeamLineUp?)
