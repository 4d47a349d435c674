/*
 * Holds one match event that Gson fills from JSON keys and that can travel between Android
 * components as a Parcelable. The eventText getter picks display text through a chain of
 * fallbacks, and eventTextForToast builds on it. writeToParcel and Creator.createFromParcel must
 * handle the fields in the same order. matchEventId is stored as a presence flag followed by its
 * value.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/** Parcelable model for an individual match detail event. */
data class MatchDetail(
    val minute: Int,
    val status: Int,
    @field:SerializedName("team_id")
    val teamId: Int,
    @field:SerializedName("team_name")
    val teamName: String,
    @field:SerializedName("event_text")
    val eventTextLegacy: String,
    @field:SerializedName("event_text_v2")
    val eventTextV2: String? = null,
    @field:SerializedName("team1_goals")
    val homeTeamGoals: Int,
    @field:SerializedName("team2_goals")
    val awayTeamGoals: Int,
    @field:SerializedName("match_event_id")
    val matchEventId: Int? = null,
    val type: Int,
    @field:SerializedName("type_v2")
    val typeV2: Int,
    @field:SerializedName("type_v2_qualifier")
    val typeV2Qualifier: Int
) : Parcelable {

    /** Returns `event_text_v2` if it isn't blank, then old `event_text`, then just the team name */
    val eventText: String
        get() {
            // A null v2 text becomes empty, so one blank check covers both null and whitespace.
            var eventText = eventTextV2 ?: ""
            // For example, a v2 text of "  " with a legacy text of "Goal" yields "Goal"; if both
            // are blank, the team name is used.
            if (eventText.isBlank()) {
                eventText = eventTextLegacy
                if (eventText.isBlank()) {
                    eventText = teamName
                }
            }
            return eventText
        }

    /** For toasts the team name replaces an event text of "...". */
    val eventTextForToast: String
        get() = if (eventText == "...") teamName else eventText

    /**
     * The digits are joined with no separator, so scores 2 and 1 with typeV2 5 and qualifier 0
     * give "2150".
     */
    val readId: String get() = homeTeamGoals.toString() + awayTeamGoals + typeV2 + typeV2Qualifier

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel reads are positional, so this write order must match the argument order in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(minute)
        writeInt(status)
        writeInt(teamId)
        writeString(teamName)
        writeString(eventTextLegacy)
        writeString(eventTextV2)
        writeInt(homeTeamGoals)
        writeInt(awayTeamGoals)
        // Presence flag followed by the value
        if (matchEventId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(matchEventId)
        }
        writeInt(type)
        writeInt(typeV2)
        writeInt(typeV2Qualifier)
    }

    class Creator : Parcelable.Creator<MatchDetail> {
        override fun createFromParcel(parcel: Parcel): MatchDetail {
            // The ninth argument reads the presence flag and reads the id only when the flag is
            // nonzero; teamName and eventTextLegacy are asserted non-null.
            return MatchDetail(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Every slot in the returned array starts as null.
         */
        override fun newArray(size: Int): Array<MatchDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchDetail> = Creator()
    }
}
