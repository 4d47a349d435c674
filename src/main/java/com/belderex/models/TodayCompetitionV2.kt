/*
 * Holds one competition's summary for today, filled by Gson from JSON keys, and lets it be written
 * to and rebuilt from an Android Parcel. writeToParcel writes the fields in a fixed order and
 * Creator.createFromParcel reads them back in exactly that order, so both must change together.
 * The match list goes as a count followed by each Matches entry's own parcel data.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TodayCompetitionV2(
    @SerializedName("competition") val name: String,
    @SerializedName("competition_id") val competitionId: Int,
    @SerializedName("association_shortcut") val associationShortcut: String,
    @SerializedName("count_matches") val matchCount: Int,
    @SerializedName("count_live_matches") val liveMatchCount: Int,
    @SerializedName("matches_started") val matchesStarted: Boolean,
    @SerializedName("group_title") val groupTitle: String,
    @SerializedName("round_title") val roundTitle: String,
    @SerializedName("group_number") val groupNumber: Int,
    @SerializedName("round_number") val roundNumber: Int,
    val matches: List<Matches>,
): Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable contract looks up
         * by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TodayCompetitionV2> = Creator()
    }

    class Creator : Parcelable.Creator<TodayCompetitionV2> {
        override fun createFromParcel(parcel: Parcel): TodayCompetitionV2 {
            // Throws on a null string, which the non-null name written here never produces.
            val name = parcel.readString()!!
            val competitionId = parcel.readInt()
            val associationShortcut = parcel.readString()!!
            val matchCount = parcel.readInt()
            val liveMatchCount = parcel.readInt()
            // The Boolean travels as an Int, 1 for true and 0 for false, and any non-zero value
            // reads back as true.
            val matchesStarted = parcel.readInt() != 0
            val groupTitle = parcel.readString()!!
            val roundTitle = parcel.readString()!!
            val groupNumber = parcel.readInt()
            val roundNumber = parcel.readInt()
            val size = parcel.readInt()
            val matches = mutableListOf<Matches>()
            // Reads exactly the count written first, with each Matches entry consuming its own
            // fields from the parcel in turn.
            repeat(size) { matches.add(Matches.CREATOR.createFromParcel(parcel)) }
            return TodayCompetitionV2(name, competitionId, associationShortcut, matchCount, liveMatchCount, matchesStarted,
                groupTitle, roundTitle, groupNumber, roundNumber, matches)
        }

        override fun newArray(size: Int): Array<TodayCompetitionV2?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0, marking no file descriptors among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(competitionId)
        parcel.writeString(associationShortcut)
        parcel.writeInt(matchCount)
        parcel.writeInt(liveMatchCount)
        parcel.writeInt(if(matchesStarted) 1 else 0)
        parcel.writeString(groupTitle)
        parcel.writeString(roundTitle)
        parcel.writeInt(groupNumber)
        parcel.writeInt(roundNumber)
        parcel.writeInt(matches.size)
        // Passes flags 0 to each entry, whatever flags this call received.
        matches.forEach { it.writeToParcel(parcel, 0) }
    }
}
