/*
 * Carries one competition's matches for the day, read from JSON by Gson through the serialized
 * names and passed between Android components as a Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, so they change together. cardId is not
 * written, and the constructor recomputes it on read.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TodayCompetitionV2(
    @SerializedName("competition")
    val name: String,
    @SerializedName("competition_id")
    val competitionId: Int,
    @SerializedName("association_shortcut")
    val associationShortcut: String,
    @SerializedName("count_matches")
    val matchCount: Int,
    @SerializedName("count_live_matches")
    val liveMatchCount: Int,
    @SerializedName("matches_started")
    val matchesStarted: Boolean,
    @SerializedName("group_title")
    val groupTitle: String? = null,
    @SerializedName("round_title")
    val roundTitle: String? = null,
    @SerializedName("group_number")
    val groupNumber: Int? = null,
    @SerializedName("round_number")
    val roundNumber: Int? = null,
    val matches: List<Matches>,
) : Parcelable {
    // Group number, else round number, else -1
    val cardId: Int =
        groupNumber ?: roundNumber ?: -1

    /**
     * Nullable titles go through writeString as they are, since it accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(competitionId)
        parcel.writeString(associationShortcut)
        parcel.writeInt(matchCount)
        parcel.writeInt(liveMatchCount)
        // Stored as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (matchesStarted) 1 else 0)
        parcel.writeString(groupTitle)
        parcel.writeString(roundTitle)
        // Presence flag, then the value: a null group writes only 0, and group 3 writes 1 then 3.
        if (groupNumber == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(groupNumber)
        }
        if (roundNumber == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(roundNumber)
        }
        // The count goes first so the reader knows how many Matches to read back.
        parcel.writeInt(matches.size)
        for (match in matches) {
            match.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TodayCompetitionV2> {
            override fun createFromParcel(parcel: Parcel): TodayCompetitionV2 {
                // Arguments follow the write order; the !! throws if the name or shortcut was
                // written as null.
                return TodayCompetitionV2(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    List(parcel.readInt()) { Matches.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<TodayCompetitionV2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
