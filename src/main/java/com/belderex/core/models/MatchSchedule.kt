/*
 * Holds one schedule card that Gson fills from JSON, with SerializedName mapping the snake_case
 * keys, and lets Android pass it in a Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in the same order. Each Team and CupFinal item is written through its own
 * writeToParcel and read back through its CREATOR.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchSchedule(
    @field:SerializedName("card_type") val cardType: String,
    val title: String,
    @field:SerializedName("group_number") val groupNumber: Long,
    val teams: List<Team>? = null,
    @field:SerializedName("schedule_start") val scheduleStart: String? = null,
    @field:SerializedName("schedule_end") val scheduleEnd: String? = null,
    val finals: List<CupFinal>? = null
) : Parcelable {

    // Nullable lists are stored as a presence flag, then the size and the items
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Team.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { CupFinal.CREATOR.createFromParcel(parcel) }
    )

    override fun describeContents(): Int = 0

    /**
     * This order mirrors the Parcel constructor exactly, and swapping two writes would shift every
     * later read. For example, a teams list of two items writes 1, then 2, then the two teams.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardType)
        parcel.writeString(title)
        parcel.writeLong(groupNumber)
        // Writing only 0 for null makes the reader skip the size int. An empty list writes 1 and
        // then 0, so it stays distinct from null.
        if (teams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(teams.size)
            for (team in teams) {
                team.writeToParcel(parcel, flags)
            }
        }
        // writeString accepts null here, and the constructor reads these two fields without !!, so
        // missing schedule times survive the round trip.
        parcel.writeString(scheduleStart)
        parcel.writeString(scheduleEnd)
        if (finals == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(finals.size)
            for (cupFinal in finals) {
                cupFinal.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MatchSchedule> {
        override fun createFromParcel(parcel: Parcel): MatchSchedule = MatchSchedule(parcel)
        override fun newArray(size: Int): Array<MatchSchedule?> = arrayOfNulls(size)
    }
}
