/*
 * Holds one ticker event that Gson fills from the JSON keys named in the SerializedName
 * annotations, and converts it to and from an Android Parcel. writeToParcel writes the fields in a
 * fixed order, and Creator.createFromParcel reads them back in exactly that order, so both must
 * change together: a field added or moved on one side only shifts every later read. Nested Player
 * and Team values are written by their own writeToParcel into the same stream and rebuilt through
 * their CREATOR objects.
 */
package com.belderex.core.models.ticker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property except id is nullable with a null default, so any of them may be absent from the
 * JSON; id and the String fields go through writeString, which stores null itself, so they need no
 * presence flag.
 */
data class TickerEntry(
    val id: String,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("event_status")
    val eventStatus: String? = null,
    @SerializedName("minute")
    val minute: Int? = null,
    @SerializedName("timestamp")
    val timestamp: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("player")
    val player: Player? = null,
    @SerializedName("team")
    val team: Team? = null,
    @SerializedName("sub_in")
    val subIn: Player? = null,
    @SerializedName("sub_out")
    val subOut: Player? = null,
    @SerializedName("team1_score")
    val team1Score: Int? = null,
    @SerializedName("team2_score")
    val team2Score: Int? = null,
    @SerializedName("is_home_event")
    val isHomeEvent: Boolean? = null,
    @SerializedName("is_welcome_text")
    val isWelcomeText: Boolean? = null,
    @SerializedName("event_type_v2")
    val eventTypeV2: Int? = null,
    @SerializedName("event_type_qualifier_v2")
    val eventTypeQualifierV2: Int? = null,
    @SerializedName("match_event_id")
    val matchEventId: Int? = null,
) : Parcelable {
    /**
     * True only when team is present and its thirdColor is neither null, empty nor whitespace; a
     * null team makes the safe call yield null, which isNullOrBlank treats as blank, giving false.
     */
    fun hasThirdColor(): Boolean {
        return !team?.thirdColor.isNullOrBlank()
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is id, type, status, eventStatus, minute, timestamp, title, body,
        // player, team, subIn, subOut, team1Score, team2Score, isHomeEvent, isWelcomeText,
        // eventTypeV2, eventTypeQualifierV2, matchEventId; Creator reads in this same sequence.
        parcel.writeString(this.id)
        parcel.writeString(this.type)
        // Nullable values are prefixed with a presence flag (0 = null, 1 = present)
        val status = this.status
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }

        parcel.writeString(this.eventStatus)
        val minute = this.minute
        if (minute == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(minute)
        }

        val timestamp = this.timestamp
        if (timestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(timestamp)
        }

        parcel.writeString(this.title)
        parcel.writeString(this.body)
        val player = this.player
        if (player == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes inline right after its flag, so its own layout sits between
            // this class's fields, and Player.CREATOR must consume exactly what this call wrote.
            player.writeToParcel(parcel, flags)
        }

        val team = this.team
        if (team == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            team.writeToParcel(parcel, flags)
        }

        val subIn = this.subIn
        if (subIn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subIn.writeToParcel(parcel, flags)
        }

        val subOut = this.subOut
        if (subOut == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subOut.writeToParcel(parcel, flags)
        }

        val team1Score = this.team1Score
        if (team1Score == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(team1Score)
        }

        val team2Score = this.team2Score
        if (team2Score == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(team2Score)
        }

        val isHomeEvent = this.isHomeEvent
        if (isHomeEvent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean takes two ints, the presence flag and then 1 or 0; for example, false
            // writes 1, 0, while null writes only 0.
            parcel.writeInt(if (isHomeEvent) 1 else 0)
        }

        val isWelcomeText = this.isWelcomeText
        if (isWelcomeText == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isWelcomeText) 1 else 0)
        }

        val eventTypeV2 = this.eventTypeV2
        if (eventTypeV2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eventTypeV2)
        }

        val eventTypeQualifierV2 = this.eventTypeQualifierV2
        if (eventTypeQualifierV2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(eventTypeQualifierV2)
        }

        val matchEventId = this.matchEventId
        if (matchEventId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(matchEventId)
        }

    }

    /**
     * Each flagged field consumes its flag int first and reads the value only when the flag is
     * nonzero.
     */
    class Creator : Parcelable.Creator<TickerEntry> {
        override fun createFromParcel(parcel: Parcel): TickerEntry {
            // The !! throws NullPointerException if the parcel holds null here, because id is
            // non-nullable.
            val id = parcel.readString()!!
            val type = parcel.readString()
            // The condition is evaluated first, so the flag is read before the value; for example,
            // the stream 1, 7 yields 7, while 0 yields null and leaves the next int for
            // eventStatus's string read.
            val status = if (parcel.readInt() == 0) null else parcel.readInt()
            val eventStatus = parcel.readString()
            val minute = if (parcel.readInt() == 0) null else parcel.readInt()
            val timestamp = if (parcel.readInt() == 0) null else parcel.readInt()
            val title = parcel.readString()
            val body = parcel.readString()
            val player = if (parcel.readInt() == 0) null else Player.CREATOR.createFromParcel(parcel)
            val team = if (parcel.readInt() == 0) null else Team.CREATOR.createFromParcel(parcel)
            val subIn = if (parcel.readInt() == 0) null else Player.CREATOR.createFromParcel(parcel)
            val subOut = if (parcel.readInt() == 0) null else Player.CREATOR.createFromParcel(parcel)
            val team1Score = if (parcel.readInt() == 0) null else parcel.readInt()
            val team2Score = if (parcel.readInt() == 0) null else parcel.readInt()
            // Any nonzero stored value counts as true, matching the 1 or 0 that writeToParcel
            // writes.
            val isHomeEvent = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isWelcomeText = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val eventTypeV2 = if (parcel.readInt() == 0) null else parcel.readInt()
            val eventTypeQualifierV2 = if (parcel.readInt() == 0) null else parcel.readInt()
            val matchEventId = if (parcel.readInt() == 0) null else parcel.readInt()

            return TickerEntry(
                id = id,
                type = type,
                status = status,
                eventStatus = eventStatus,
                minute = minute,
                timestamp = timestamp,
                title = title,
                body = body,
                player = player,
                team = team,
                subIn = subIn,
                subOut = subOut,
                team1Score = team1Score,
                team2Score = team2Score,
                isHomeEvent = isHomeEvent,
                isWelcomeText = isWelcomeText,
                eventTypeV2 = eventTypeV2,
                eventTypeQualifierV2 = eventTypeQualifierV2,
                matchEventId = matchEventId
            )
        }

        /**
         * Slots start as null, ready to be filled with entries.
         */
        override fun newArray(size: Int): Array<TickerEntry?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TickerEntry> = TickerEntry.Creator()
    }
}
