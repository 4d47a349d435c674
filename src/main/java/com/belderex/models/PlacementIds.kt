/*
 * Holds optional per-platform placement ids that Gson fills from the "ios" and "android" JSON
 * keys, and that travel between Android components as a Parcelable.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PlacementIds(
    @SerializedName("ios")
    val ios: String? = null,

    @SerializedName("android")
    val android: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel (ios first, then android), or
        // the two ids come back swapped.
        parcel.writeString(ios)
        parcel.writeString(android)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlacementIds> {
        override fun createFromParcel(parcel: Parcel): PlacementIds {
            return PlacementIds(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlacementIds?> {
            return arrayOfNulls(size)
        }
    }
}
