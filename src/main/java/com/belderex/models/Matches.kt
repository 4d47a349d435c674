/*
 * Carries a kick-off long, a started flag and a list of matches across an Android Parcel. Writing
 * and reading must keep one order: the long, the boolean as an int, the list size, then each Match
 * through its own writeToParcel and Match.CREATOR.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Matches(
    @SerializedName("kick_off") val kickOff: Long,
    @SerializedName("matches_started") val matchStarted: Boolean,
    val matches: List<Match>,
) : Parcelable {
    /**
     * Reads in writeToParcel's order. The size int fixes the list length, and each element is
     * built from the same parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt() != 0,
        List<Match>(parcel.readInt()) { Match.CREATOR.createFromParcel(parcel) })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(kickOff)
        parcel.writeInt(if (matchStarted) 1 else 0)
        // The size goes first so the reader knows how many Match records follow. For example, 3
        // means three records.
        parcel.writeInt(matches.size)
        matches.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR lets Android find it as the class's static creator.
     */
    companion object CREATOR : Parcelable.Creator<Matches> {
        override fun createFromParcel(parcel: Parcel): Matches {
            return Matches(parcel)
        }

        override fun newArray(size: Int): Array<Matches?> {
            return arrayOfNulls(size)
        }
    }
}
