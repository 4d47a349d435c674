/*
 * Holds the team of a ticker entry, every field optional, and parcels it by hand in the order id,
 * name and the three colour strings.
 */
package com.belderex.core.models.ticker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** The team of a ticker entry, with the colours a goal card is drawn in. */
data class Team(
    val id: Int? = null,
    val name: String? = null,
    @SerializedName("primary_color")
    val primaryColor: String? = null,
    @SerializedName("secondary_color")
    val secondaryColor: String? = null,
    @SerializedName("third_color")
    val thirdColor: String? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id is a nullable Int, so it goes through writeValue, which records the value's type and
        // can also store null, unlike writeInt.
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(primaryColor)
        parcel.writeString(secondaryColor)
        parcel.writeString(thirdColor)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Team> {
        /**
         * readValue pairs with writeValue above and returns the boxed id or null, cast back to
         * Int?.
         */
        override fun createFromParcel(parcel: Parcel) = Team(
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int): Array<Team?> = arrayOfNulls(size)
    }
}
