/*
 * Groups the two team colours with an optional list of MatchStat entries, which Gson deserializes
 * and Android passes in a Parcel. Each stat is written with MatchStat.writeToParcel and read with
 * MatchStat.CREATOR, so the nested layout is defined only in MatchStat.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchStats(
    @field:SerializedName("team1_color") val homeTeamColor: String,
    @field:SerializedName("team2_color") val awayTeamColor: String,
    val statistics: List<MatchStat>?
) : Parcelable {
    // The nullable list is stored as a presence flag, then the size and the items
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { MatchStat.CREATOR.createFromParcel(parcel) }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(homeTeamColor)
        parcel.writeString(awayTeamColor)
        // A null list writes just 0. A list of three writes 1, then 3, then three stats, which
        // matches the constructor's flag check.
        if (statistics == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(statistics.size)
            for (stat in statistics) {
                stat.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MatchStats> {
        override fun createFromParcel(parcel: Parcel): MatchStats {
            return MatchStats(parcel)
        }

        override fun newArray(size: Int): Array<MatchStats?> {
            return arrayOfNulls(size)
        }
    }
}
