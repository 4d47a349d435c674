/*
 * Holds one named statistic, with a value string and a percentage for each of the two teams. Gson
 * fills it from JSON, and it travels between components as a Parcelable. Fields are written and
 * read in the same order: the name, then a string and a float for each side.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchStat(
    val name: String,
    @field:SerializedName("team1_value") val homeTeamValue: String,
    @field:SerializedName("team1_percentage") val homeTeamPercentage: Float,
    @field:SerializedName("team2_value") val awayTeamValue: String,
    @field:SerializedName("team2_percentage") val awayTeamPercentage: Float
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readFloat()
    )

    override fun describeContents(): Int = 0

    /**
     * The constructor reads all three strings back with !!, so each must be non-null when written
     * here or reading fails.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(homeTeamValue)
        parcel.writeFloat(homeTeamPercentage)
        parcel.writeString(awayTeamValue)
        parcel.writeFloat(awayTeamPercentage)
    }

    companion object CREATOR : Parcelable.Creator<MatchStat> {
        override fun createFromParcel(parcel: Parcel): MatchStat = MatchStat(parcel)
        override fun newArray(size: Int): Array<MatchStat?> = arrayOfNulls(size)
    }
}
