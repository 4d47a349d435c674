/*
 * Holds a team's lineup (formation, coach, colour, names and players), parsed by Gson and carried
 * through an Android Parcel. writeToParcel emits five strings, then the player count, then each
 * player's data. The private constructor reads that same sequence back, so the two must change
 * together.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

import com.google.gson.annotations.SerializedName

data class TeamLineUp(
        val formation: String?,
        val coach: String?,
        @SerializedName("team_color")
        val teamColor: String,
        @SerializedName("short_name")
        val shortName: String,
        @SerializedName("team_name")
        val teamName: String?,
        @SerializedName("player")
        val players: List<Player>
) : Parcelable {

    /**
     * teamColor and shortName are non-null, so a null read for either one throws through !!.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            mutableListOf<Player>().apply {
                // The count prefix tells how many Player records follow. A lineup of 11 writes 11
                // and then 11 records; an empty list writes 0 and reads back as an empty list.
                val playerCount = parcel.readInt()
                repeat(playerCount) {
                    add(parcelableCreator<Player>().createFromParcel(parcel))
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(formation)
        parcel.writeString(coach)
        parcel.writeString(teamColor)
        parcel.writeString(shortName)
        parcel.writeString(teamName)

        parcel.writeInt(players.size)

        players.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TeamLineUp> {
        override fun createFromParcel(parcel: Parcel): TeamLineUp {
            return TeamLineUp(parcel)
        }

        override fun newArray(size: Int): Array<TeamLineUp?> {
            return arrayOfNulls(size)
        }
    }
}
