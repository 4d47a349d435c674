/*
 * Wraps one layout string and makes it Parcelable. writeToParcel stores only that string, and
 * Creator reads it back into a new AdObject.
 */
package com.belderex.core.models.coredata

import android.os.Parcel
import android.os.Parcelable

data class AdObject(val layout: String): Parcelable {

    companion object {
        /**
         * JvmField makes CREATOR a static field, as Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AdObject> = Creator()
    }

    class Creator : Parcelable.Creator<AdObject> {
        override fun createFromParcel(parcel: Parcel): AdObject {
            return AdObject(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AdObject?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layout)
    }
}
