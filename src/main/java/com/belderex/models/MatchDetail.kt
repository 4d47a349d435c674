/*
 * Holds one in-match event parsed by Gson from snake_case keys; unlike Match, goal counts here are
 * Int rather than String.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class MatchDetail(val minute: Int,
                       @SerializedName("team_id") val teamId: Int,
                       @SerializedName("team_name") val teamName: String,
                       @SerializedName("event_text") val eventText: String,
                       @SerializedName("team1_goals") val homeTeamGoals: Int,
                       @SerializedName("team2_goals") val awayTeamGoals: Int,
                       val type: Int)
