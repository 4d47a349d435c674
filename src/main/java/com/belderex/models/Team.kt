/*
 * Carries a team id and name across Android Parcels. writeToParcel stores the id and then the
 * name, and Creator must read them back in that same order.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable

data class Team(val id: Long, val name: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeString(name)
        }
    }

    class Creator : Parcelable.Creator<Team> {
        /**
         * Throws if the name read back is null.
         */
        override fun createFromParcel(parcel: Parcel): Team = Team(parcel.readLong(), parcel.readString()!!)

        override fun newArray(size: Int): Array<Team?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Team> = Creator()
    }
}
