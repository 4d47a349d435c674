/*
 * Holds optional per-platform app identifiers, one for iOS and one for Android, read from JSON. It
 * parcels them as two nullable strings, ios first and then android.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BlacklistAppId(
    @field:SerializedName("ios") val ios: String? = null,
    @field:SerializedName("android") val android: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlacklistAppId> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ios)
        dest.writeString(android)
    }

    class Creator : Parcelable.Creator<BlacklistAppId> {
        override fun createFromParcel(parcel: Parcel): BlacklistAppId {
            // The positional reads match the write order, so swapping them would exchange the two
            // platform identifiers without raising any error.
            return BlacklistAppId(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BlacklistAppId?> {
            return arrayOfNulls(size)
        }
    }
}
