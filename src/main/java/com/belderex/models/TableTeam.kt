/*
 * Holds one team's row in a standings table, mapped by Gson from snake_case keys such as "team_id"
 * and "goals_received". Equality compares all fifteen fields, while the hash is built from a
 * subset of them, so equal rows still always hash alike.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

class TableTeam(
    @SerializedName(value = "team_id")
    val id: Int,
    @SerializedName(value = "team_name")
    val teamName: String,
    @SerializedName(value = "games")
    val gamesPlayed: Int,
    @SerializedName(value = "dif")
    val goalDiff: Int,
    val points: Int,
    val marker: Int,
    @SerializedName(value = "marker_color")
    val markerColor: String,
    @SerializedName(value = "matches_won")
    val won: Int,
    @SerializedName(value = "matches_lost")
    val lost: Int,
    @SerializedName(value = "matches_tied")
    val drawn: Int,
    @SerializedName(value = "goals_shot")
    val goalsFor: Int,
    @SerializedName(value = "goals_received")
    val goalsAgainst: Int,
    @SerializedName(value = "table_title")
    val title: String,
    @SerializedName(value = "is_playing")
    val isPlaying: Boolean,
    @SerializedName(value = "rank_change")
    val rankChange: Int
) {
    /**
     * Returns false for null or any non-TableTeam, then compares every field: the Int and Boolean
     * fields by value and the three strings by content.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is TableTeam) return false
        return id == other.id && teamName == other.teamName && gamesPlayed == other.gamesPlayed &&
            goalDiff == other.goalDiff && points == other.points && marker == other.marker &&
            markerColor == other.markerColor && won == other.won && lost == other.lost &&
            drawn == other.drawn && goalsFor == other.goalsFor && goalsAgainst == other.goalsAgainst &&
            title == other.title && isPlaying == other.isPlaying && rankChange == other.rankChange
    }

    // isPlaying and rankChange are not part of the hash
    override fun hashCode(): Int {
        // Starts from the team name hash and folds each later field in with the 31 multiplier, so
        // field order changes the result, and Int fields are added as they are. For a name hash of
        // 2 and an id of 7, the first two steps give 2 and then 31 * 2 + 7 = 69. Sums that
        // overflow wrap around, as Int arithmetic does.
        var result = teamName.hashCode()
        result = 31 * result + id
        result = 31 * result + gamesPlayed
        result = 31 * result + goalDiff
        result = 31 * result + points
        result = 31 * result + marker
        result = 31 * result + markerColor.hashCode()
        result = 31 * result + won
        result = 31 * result + lost
        result = 31 * result + drawn
        result = 31 * result + goalsFor
        result = 31 * result + goalsAgainst
        result = 31 * result + title.hashCode()
        return result
    }
}
