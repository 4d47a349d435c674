/*
 * Describes one team's row in a standings table. Gson maps snake_case JSON keys such as team_id,
 * dif and goals_shot onto the properties. Equality is written out by hand and compares all fifteen
 * properties.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

class TableTeam(
        @SerializedName("team_id")
        val id: Int,
        @SerializedName("team_name")
        val teamName: String,
        @SerializedName("games")
        val gamesPlayed: Int,
        @SerializedName("dif")
        val goalDiff: Int,
        val points: Int,
        val marker: Int,
        @SerializedName("marker_color")
        val markerColor: String,
        @SerializedName("matches_won")
        val won: Int,
        @SerializedName("matches_lost")
        val lost: Int,
        @SerializedName("matches_tied")
        val drawn: Int,
        @SerializedName("goals_shot")
        val goalsFor: Int,
        @SerializedName("goals_received")
        val goalsAgainst: Int,
        @SerializedName("table_title")
        val title: String,
        @SerializedName("is_playing")
        val isPlaying: Boolean,
        @SerializedName("rank_change")
        val rankChange: Int
)
{
    override fun equals(other: Any?): Boolean {
        return other is TableTeam && id == other.id
                && teamName == other.teamName
                && gamesPlayed == other.gamesPlayed
                && goalDiff == other.goalDiff
                && points == other.points
                && marker == other.marker
                && markerColor == other.markerColor
                && won == other.won
                && lost == other.lost
                && drawn == other.drawn
                && goalsFor == other.goalsFor
                && goalsAgainst == other.goalsAgainst
                && title == other.title
                && isPlaying == other.isPlaying
                && rankChange == other.rankChange
    }

    /**
     * Starts from the teamName hash and folds in each later value with a 31 multiplier, wrapping
     * on overflow; for a name hash h and id 7 the second step gives 31*h+7. isPlaying and
     * rankChange are left out. Equal rows therefore still hash alike, while rows differing only in
     * those two fields collide.
     */
    override fun hashCode(): Int {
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
