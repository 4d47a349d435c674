/*
 * Models a competition as read by Gson, where SerializedName maps snake_case JSON keys onto the
 * fields, and makes it Parcelable for passing between Android components. writeToParcel and
 * Creator.createFromParcel must walk the fields in exactly the same order, since a Parcel carries
 * no field names. Booleans travel as the ints 1 or 0 and are read back with nonzero meaning true,
 * while onHome travels as a string list. Only adref may be null; every other string and the list
 * are read back with a non-null assertion.
 */
package com.belderex.core.models.coredata

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Competition (
    val id: Int,
    val name: String,
    val flag: String,
    @field:SerializedName("image") val imageUrl: String,
    @field:SerializedName("current_round") val currentRound: Int,
    @field:SerializedName("round_title") val roundTitle: String,
    @field:SerializedName("round_title_short") val roundTitleShort: String,
    @field:SerializedName("has_table") val hasTable : Boolean,
    @field:SerializedName("show_table_home") val showTableHome : Boolean,
    @field:SerializedName("has_news") val hasNews: Boolean,
    @field:SerializedName("on_home") val onHome: List<String>,
    @field:SerializedName("has_scorers") val hasScorers: Boolean,
    @field:SerializedName("has_stats") val hasStats: Boolean,
    @field:SerializedName("has_ticker") val hasTicker: Boolean,
    @field:SerializedName("has_lineup") val hasLineup: Boolean,
    @field:SerializedName("has_details") val hasDetails: Boolean,
    @field:SerializedName("has_team_settings") val hasTeamSettings: Boolean,
    @field:SerializedName("is_top_competition") val isTopCompetition: Boolean,
    val adref: String? = null
) : Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Competition> = Creator()
    }

    class Creator : Parcelable.Creator<Competition> {
        override fun createFromParcel(parcel: Parcel): Competition {
            // The argument order mirrors writeToParcel step by step. Adding or moving a field on
            // only one side shifts every later read, so values would land in the wrong parameters.
            return Competition(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Competition?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(flag)
        parcel.writeString(imageUrl)
        parcel.writeInt(currentRound)
        parcel.writeString(roundTitle)
        parcel.writeString(roundTitleShort)
        // Each flag is written as 1 for true and 0 for false. createFromParcel maps any nonzero
        // int back to true.
        parcel.writeInt(if (hasTable) 1 else 0)
        parcel.writeInt(if (showTableHome) 1 else 0)
        parcel.writeInt(if (hasNews) 1 else 0)
        parcel.writeStringList(onHome)
        parcel.writeInt(if (hasScorers) 1 else 0)
        parcel.writeInt(if (hasStats) 1 else 0)
        parcel.writeInt(if (hasTicker) 1 else 0)
        parcel.writeInt(if (hasLineup) 1 else 0)
        parcel.writeInt(if (hasDetails) 1 else 0)
        parcel.writeInt(if (hasTeamSettings) 1 else 0)
        parcel.writeInt(if (isTopCompetition) 1 else 0)
        // adref is written last and may be null. writeString accepts null, and the unasserted
        // readString in createFromParcel returns it as null.
        parcel.writeString(adref)
    }
}
