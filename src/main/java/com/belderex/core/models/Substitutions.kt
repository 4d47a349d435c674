/*
 * Holds the home and away substitution sets, which Gson maps from the JSON keys team1 and team2,
 * and carries them through an Android Parcel. Each side is written as an int presence flag, 1 or
 * 0, followed only when present by that side's own parcel data.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Substitutions(
        @SerializedName("team1")
        val homeTeamSubstitutions: TeamSubstitutions?,
        @SerializedName("team2")
        val awayTeamSubstitutions: TeamSubstitutions?
) : Parcelable {

    /**
     * Reads must mirror writeToParcel exactly: home flag, home data, away flag, away data.
     * Reordering either side here or there swaps or corrupts the two teams.
     */
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else TeamSubstitutions.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else TeamSubstitutions.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        homeTeamSubstitutions?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        awayTeamSubstitutions?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Substitutions> {
        override fun createFromParcel(parcel: Parcel): Substitutions {
            return Substitutions(parcel)
        }

        override fun newArray(size: Int): Array<Substitutions?> {
            return arrayOfNulls(size)
        }
    }
}
