/*
 * Holds one team's substitutions as parsed from JSON and passes them between Android components as
 * a Parcelable whose field order is written by hand.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

/** One side's substitutions (`substitute.team1` / `team2`); players comes from the JSON key player. */
data class TeamSubstitutions(
    @SerializedName("team_color")
    val teamColor: String,
    @SerializedName("short_name")
    val shortName: String,
    @SerializedName("team_name")
    val teamName: String,
    @SerializedName("player")
    val players: List<Player>
) : Parcelable {
    /**
     * The three strings go first, then the player list; createFromParcel must read them back in
     * this same order, because a Parcel stores no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(teamColor)
        parcel.writeString(shortName)
        parcel.writeString(teamName)
        parcel.writeTypedList(players)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TeamSubstitutions> {
        /**
         * Each !! turns a missing value into a NullPointerException; the player list is rebuilt
         * with the Player creator that parcelableCreator finds.
         */
        override fun createFromParcel(parcel: Parcel) = TeamSubstitutions(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.createTypedArrayList(parcelableCreator<Player>())!!
        )

        override fun newArray(size: Int): Array<TeamSubstitutions?> = arrayOfNulls(size)
    }
}
