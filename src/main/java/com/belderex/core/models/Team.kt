/*
 * Pairs a team's numeric id with its name and passes it through an Android Parcel as a long
 * followed by a string.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

data class Team(
        val id: Long,
        val name: String
) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes. The !! throws a NullPointerException if the
     * parcel holds a null where the name should be.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Team> {
        override fun createFromParcel(parcel: Parcel): Team {
            return Team(parcel)
        }

        override fun newArray(size: Int): Array<Team?> {
            return arrayOfNulls(size)
        }
    }
}
