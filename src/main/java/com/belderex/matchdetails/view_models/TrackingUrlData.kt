/*
 * Carries an id and a list of URL strings across Android Parcels, with equality and hashing based
 * on both fields. writeToParcel writes the id first and then the list, and CREATOR reads them back
 * in that same order, so the two must always be changed together.
 */
package com.belderex.matchdetails.view_models

import android.os.Parcel
import android.os.Parcelable

class TrackingUrlData(
    val id: String,
    val urls: List<String>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingUrlData) return false

        if (id != other.id) return false
        if (urls != other.urls) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + urls.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackingUrlData(id=$id, urls=$urls)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeStringList(urls)
    }

    companion object CREATOR : Parcelable.Creator<TrackingUrlData> {
        /**
         * The reads mirror the write order, and a null id or list in the parcel throws here.
         */
        override fun createFromParcel(parcel: Parcel): TrackingUrlData {
            return TrackingUrlData(
                parcel.readString()!!,
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<TrackingUrlData?> {
            return arrayOfNulls(size)
        }
    }

}
