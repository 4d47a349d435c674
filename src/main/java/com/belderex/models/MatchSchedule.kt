/*
 * Models a schedule card that Gson can fill from JSON and that can travel in an Android Parcel.
 * writeToParcel flattens the fields in a fixed order and Creator.createFromParcel reads them back
 * in exactly that order, so the two methods must change together. Each element of the nested teams
 * and finals lists is written by its own writeToParcel and read by Team.CREATOR or
 * CupFinal.CREATOR.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MatchSchedule(
        @SerializedName("card_type")
        val cardType: String,
        val title: String,
        @SerializedName("group_number")
        val groupNumber: Long,
        val teams: List<Team>? = null,
        @SerializedName("schedule_start")
        val scheduleStart: String? = null,
        @SerializedName("schedule_end")
        val scheduleEnd: String? = null,
        val finals: List<CupFinal>? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardType)
        parcel.writeString(title)
        parcel.writeLong(groupNumber)
        // Lists are written as a presence flag, then the size and each element
        val teams = teams
        if (teams != null) {
            // An empty list still writes flag 1 and size 0, so it reads back as an empty list
            // rather than null.
            parcel.writeInt(1)
            parcel.writeInt(teams.size)
            for (team in teams) {
                team.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // writeString accepts null, and readString returns it as null.
        parcel.writeString(scheduleStart)
        parcel.writeString(scheduleEnd)
        val finals = finals
        if (finals != null) {
            parcel.writeInt(1)
            parcel.writeInt(finals.size)
            for (cupFinal in finals) {
                cupFinal.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MatchSchedule> {
        override fun createFromParcel(parcel: Parcel): MatchSchedule {
            // !! throws if a null was stored here; writeToParcel writes these from non-null
            // properties.
            val cardType = parcel.readString()!!
            val title = parcel.readString()!!
            val groupNumber = parcel.readLong()
            // Any non-zero flag counts as present; the size read next pre-sizes the list before
            // the elements are read in order.
            val teams = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<Team>(size)
                repeat(size) { list.add(Team.CREATOR.createFromParcel(parcel)) }
                list
            } else {
                null
            }
            val scheduleStart = parcel.readString()
            val scheduleEnd = parcel.readString()
            val finals = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<CupFinal>(size)
                repeat(size) { list.add(CupFinal.CREATOR.createFromParcel(parcel)) }
                list
            } else {
                null
            }
            return MatchSchedule(cardType, title, groupNumber, teams, scheduleStart, scheduleEnd, finals)
        }

        /**
         * Fills a new array with nulls for the Parcelable framework.
         */
        override fun newArray(size: Int): Array<MatchSchedule?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchSchedule> = Creator()
    }
}
