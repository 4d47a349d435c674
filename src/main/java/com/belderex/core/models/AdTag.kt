/*
 * Holds an optional script and ad reference from JSON and parcels both as nullable strings.
 * writeToParcel and Creator handle script first and then adReference, so their order must match.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AdTag(
    @field:SerializedName("script") val script: String? = null,
    @field:SerializedName("ad_reference") val adReference: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdTag> = Creator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(script)
        dest.writeString(adReference)
    }

    class Creator : Parcelable.Creator<AdTag> {
        override fun createFromParcel(parcel: Parcel): AdTag {
            // The positional arguments follow the write order: script first, then adReference.
            return AdTag(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AdTag?> {
            return arrayOfNulls(size)
        }
    }
}
