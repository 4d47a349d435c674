/*
 * Describes one football match as parsed from JSON by Gson using the SerializedName keys, and lets
 * it pass between Android components as a Parcelable. The integer status is read against the
 * nested State codes by isRunning and getMatchStatus. writeToParcel and the nested Creator form a
 * matched pair: fields are written and read back in one fixed order, and CREATOR exposes that
 * Creator to the Android runtime.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Match constructor(@SerializedName("match_id") val matchId: Long,
                             @SerializedName("todayKickOff") val kickoff: Long,
                             @SerializedName("team1_id") val homeTeamId: Int,
                             @SerializedName("team1_name") val homeTeamName: String,
                             @SerializedName("team1_goals") val homeTeamGoals: String,
                             @SerializedName("team2_id") val awayTeamId: Int,
                             @SerializedName("team2_name") val awayTeamName: String,
                             @SerializedName("team2_goals") val awayTeamGoals: String,
                             val status: Int,
                             @SerializedName("period_time") val periodTime: Long,
                             val winner: Int,
                             @SerializedName("has_lineup") val hasLineup: Boolean,
                             @SerializedName("has_stats") val hasStats: Boolean,
                             val playerInfo: Int,
                             val minute: Int,
                             val round: String,
                             val referee: String,
                             val venue: String) : Parcelable {

    /**
     * Returns true for every status outside the listed set, so halves, breaks, extra time,
     * penalties, INTERRUPTED (80) and any unknown code count as running. RUNNING_WITHOUT_LIVE_DATA
     * is excluded: status 1 gives false, while status 6 (HALF1) gives true.
     */
    fun isRunning(): Boolean {
        return !(status == State.NOT_STARTED.value
                || status == State.POSTPONED.value
                || status == State.CANCELED_BEFORE_GAME.value
                || status == State.CANCELED_DURING_GAME.value
                || status == State.ENDED.value
                || status == State.ENDED_AFTER_EXTRA_TIME.value
                || status == State.ENDED_AFTER_PENALTIES.value
                || status == State.RUNNING_WITHOUT_LIVE_DATA.value)
    }

    /**
     * Checks pre-match codes first, then finished ones, and otherwise returns "live". For example
     * 110 gives "postmatch" and 32 gives "live". Status 1 and unrecognised codes also land on
     * "live" here, even though isRunning reports 1 as false.
     */
    fun getMatchStatus(): String {
        return if (status == State.NOT_STARTED.value
                || status == State.POSTPONED.value
                || status == State.CANCELED_BEFORE_GAME.value) {
            "prematch"
        } else if (status == State.CANCELED_DURING_GAME.value
                || status == State.ENDED.value
                || status == State.ENDED_AFTER_EXTRA_TIME.value
                || status == State.ENDED_AFTER_PENALTIES.value) {
            "postmatch"
        } else {
            "live"
        }
    }

    /**
     * The write order is the wire format: createFromParcel reads the same eighteen values in this
     * sequence, so adding, removing or reordering a field must be mirrored there. Booleans are
     * stored as ints, 1 for true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(matchId)
        parcel.writeLong(kickoff)
        parcel.writeInt(homeTeamId)
        parcel.writeString(homeTeamName)
        parcel.writeString(homeTeamGoals)
        parcel.writeInt(awayTeamId)
        parcel.writeString(awayTeamName)
        parcel.writeString(awayTeamGoals)
        parcel.writeInt(status)
        parcel.writeLong(periodTime)
        parcel.writeInt(winner)
        parcel.writeInt(if (hasLineup) 1 else 0)
        parcel.writeInt(if (hasStats) 1 else 0)
        parcel.writeInt(playerInfo)
        parcel.writeInt(minute)
        parcel.writeString(round)
        parcel.writeString(referee)
        parcel.writeString(venue)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Match> {
        override fun createFromParcel(parcel: Parcel): Match {
            // Arguments are positional and follow writeToParcel's order; each string is forced
            // non-null with !!, so a parcel carrying a null string throws a NullPointerException
            // instead of building a Match.
            return Match(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Match?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Match> = Creator()

        /**
         * Each value is the raw code stored in Match.status; entries are not in numeric order, and
         * this class compares by value, not ordinal.
         */
        enum class State(val value: Int) {
            NOT_STARTED(0),
            RUNNING_WITHOUT_LIVE_DATA(1),
            POSTPONED(60),
            CANCELED_BEFORE_GAME(70),
            ENDED(100),
            ENDED_AFTER_EXTRA_TIME(110),
            ENDED_AFTER_PENALTIES(120),
            HALF1(6),
            BREAK(31),
            HALF2(7),
            AWAITING_EXTRA_TIME(32),
            EXTRA1(41),
            EXTRA_BREAK(33),
            EXTRA2(42),
            AWAITING_PENALTIES(34),
            PENALTIES(50),
            INTERRUPTED(80),
            CANCELED_DURING_GAME(90)
        }
    }

}
