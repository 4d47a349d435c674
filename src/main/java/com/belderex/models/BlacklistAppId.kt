/*
 * Parcelable, Gson-mapped pair of optional app ids keyed ios and android, written and read as two
 * strings in that order.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BlacklistAppId (
    @SerializedName("ios")
    val ios: String? = null,
    @SerializedName("android")
    val android: String? = null
    ):Parcelable {
    /**
     * Private, so parcels are read only through CREATOR; both strings may be null and stay null
     * after a round trip.
     */
    private constructor(parcel:Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.ios)
        dest.writeString(this.android)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR:Parcelable.Creator<BlacklistAppId> {
        override fun createFromParcel(source: Parcel): BlacklistAppId {
            return BlacklistAppId(source)
        }

        override fun newArray(size: Int): Array<BlacklistAppId?> {
            return arrayOfNulls(size)
        }
    }
}
