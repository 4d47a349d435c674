/*
 * Holds a kick-off value, a started flag and the match list. Gson fills it from JSON and it is
 * sent through a Parcel, where each Match is written and read by its own Parcelable methods.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Matches(
    @field:SerializedName("kick_off") val kickOff: Long,
    @field:SerializedName("matches_started") val matchStarted: Boolean,
    val matches: List<Match>
) : Parcelable {
    /**
     * Unlike the nullable lists elsewhere, matches has no presence flag, so the size is read
     * directly and the list is never null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt() != 0,
        List(parcel.readInt()) { Match.CREATOR.createFromParcel(parcel) }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(kickOff)
        // The Boolean travels as an int, 1 for true and 0 for false. The reader treats any nonzero
        // value as true.
        parcel.writeInt(if (matchStarted) 1 else 0)
        parcel.writeInt(matches.size)
        for (match in matches) {
            match.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Matches> {
        override fun createFromParcel(parcel: Parcel): Matches {
            return Matches(parcel)
        }

        override fun newArray(size: Int): Array<Matches?> {
            return arrayOfNulls(size)
        }
    }
}
