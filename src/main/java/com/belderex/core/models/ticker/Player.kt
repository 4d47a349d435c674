/*
 * Holds a player of a ticker entry, every field optional, and parcels it by hand as four strings
 * in the order name, img, subtitle, team; both directions must keep that order.
 */
package com.belderex.core.models.ticker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A player named in a ticker entry (`player`, `sub_in`, `sub_out`). */
data class Player(
    val name: String? = null,
    val img: String? = null,
    val subtitle: String? = null,
    @SerializedName("team")
    val team: String? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(img)
        parcel.writeString(subtitle)
        parcel.writeString(team)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Player> {
        /**
         * A null written by writeString is read back as null, so missing fields survive the round
         * trip.
         */
        override fun createFromParcel(parcel: Parcel) =
            Player(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Player?> = arrayOfNulls(size)
    }
}
