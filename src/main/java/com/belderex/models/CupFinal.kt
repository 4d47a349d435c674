/*
 * Holds one cup-final round parsed by Gson from snake_case JSON keys, and passes it between
 * Android components as a Parcelable; createFromParcel must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.belderex.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CupFinal(val icon: String,
                    val title: String,
                    @SerializedName("round_number") val roundNumber: Long,
                    @SerializedName("schedule_start") val scheduleStart: String,
                    @SerializedName("schedule_end") val scheduleEnd: String? = null): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeLong(roundNumber)
        parcel.writeString(scheduleStart)
        // Written last and may be null, which readString returns as null, matching the constructor
        // default.
        parcel.writeString(scheduleEnd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CupFinal> {
        override fun createFromParcel(parcel: Parcel): CupFinal {
            // The three required strings are asserted with !!, so a parcel holding null in any of
            // them throws.
            return CupFinal(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<CupFinal?> {
            return arrayOfNulls(size)
        }
    }

}
