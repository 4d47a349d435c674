package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A match as the data API sends it inside `match`, `matches` and `related_match`. The first
 * constructor parameters follow the order in which push handlers build a Match from a push.
 */
data class Match(
    @SerializedName("match_id") val matchId: Long,
    @SerializedName("kick_off") val kickoff: Long,
    @SerializedName("team1_id") val homeTeamId: Int,
    @SerializedName("team1_name") val homeTeamName: String,
    @SerializedName("team1_goals") val homeTeamGoals: String,
    @SerializedName("team2_id") val awayTeamId: Int,
    @SerializedName("team2_name") val awayTeamName: String,
    @SerializedName("team2_goals") val awayTeamGoals: String,
    val status: Int,
    @SerializedName("period_time") val periodTime: Long,
    val live: Int,
    @SerializedName("has_ticker") val hasTicker: Boolean,
    @SerializedName("has_lineup") val hasLineup: Boolean,
    @SerializedName("has_table") val hasTable: Boolean,
    @SerializedName("has_stats") val hasStats: Boolean,
    @SerializedName("ticker_id") val tickerId: Int,
    val minute: Int,
    val timestamp: Long,
    @SerializedName("extra_info") val extraInfo: String,
    @SerializedName("extra_time") val extraTime: Int,
    @SerializedName("team1_logo") val team1Logo: String? = null,
    @SerializedName("team2_logo") val team2Logo: String? = null,
    val winner: Int = 0,
    @SerializedName("show_penalties") val showPenalties: Boolean = false,
    @SerializedName("team1_penalties") val homeTeamPenalties: String? = null,
    @SerializedName("team2_penalties") val awayTeamPenalties: String? = null,
    @SerializedName("team1_aggregate_goals") val homeTeamAggregateGoals: String? = null,
    @SerializedName("team2_aggregate_goals") val awayTeamAggregateGoals: String? = null,
    @SerializedName("round_title") val roundTitle: String? = null,
    @SerializedName("round_order") val roundOrder: Int? = null,
    @SerializedName("group_text") val groupText: String? = null,
    @SerializedName("group_number") val groupNumber: Int? = null,
) : Parcelable {

    /** The round the match belongs to, where the data API sends one (read from JSON only). */
    @SerializedName("round_id") val roundId: Int? = null

    /** The kick-off in seconds, null while the server has not set one. */
    val kickOffTime: Long? get() = kickoff.takeIf { it > 0L }

    /** Playing statuses only: halves, extra time and the shoot-out. */
    val isRunning: Boolean
        get() = status in listOf(State.HALF1, State.HALF2, State.EXTRA1, State.EXTRA2, State.PENALTIES).map { it.value }

    fun formatMinute(): String = formatMinute(minute, status)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(GSON.toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        private val GSON = com.google.gson.Gson()

        @JvmField
        val CREATOR: Parcelable.Creator<Match> = object : Parcelable.Creator<Match> {
            override fun createFromParcel(parcel: Parcel): Match = GSON.fromJson(parcel.readString(), Match::class.java)
            override fun newArray(size: Int): Array<Match?> = arrayOfNulls(size)
        }

        /** The minute with an apostrophe while the clock runs (halves and extra time), else "". */
        fun formatMinute(minute: Int, status: Int): String =
            if (status in listOf(State.HALF1, State.HALF2, State.EXTRA1, State.EXTRA2).map { it.value } && minute > 0) "$minute'" else ""

        /** Status codes as the server sends them. */
        enum class State(val value: Int) {
            NOT_STARTED(0),
            RUNNING_WITHOUT_LIVE_DATA(1),
            HALF1(6),
            HALF2(7),
            BREAK(31),
            AWAITING_EXTRA_TIME(32),
            EXTRA_BREAK(33),
            AWAITING_PENALTIES(34),
            EXTRA1(41),
            EXTRA2(42),
            PENALTIES(50),
            POSTPONED(60),
            CANCELED_BEFORE_GAME(70),
            INTERRUPTED(80),
            CANCELED_DURING_GAME(90),
            ENDED(100),
            ENDED_AFTER_EXTRA_TIME(110),
            ENDED_AFTER_PENALTIES(120),
        }
    }
}
