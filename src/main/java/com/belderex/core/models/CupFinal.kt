package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import bh.a_2
import util.stripPattern
import yc.c_2
import java.util.Locale

data class CupFinal(
    val icon: String,
    val title: String,
    @c_2("round_number") val roundNumber: Long,
    @c_2("round_id") val roundId: Int,
    @c_2("schedule_start") val scheduleStart: String,
    @c_2("schedule_end") val scheduleEnd: String? = null,
) : Parcelable {

    // The start date alone, or "start - end" when an end date is set, in the default locale's date style
    val formattedTimes: String
        get() {
            val builder = bh.c_2()
            builder.a(a_2.e(
                stripPattern(a_2.j(if (scheduleEnd.isNullOrBlank()) "L-" else "S-", Locale.getDefault()))))
            val formatter = builder.b0()
            val inputFormat = a_2.e("yyyy-MM-dd")
            // A blank end date counts as absent, so only the start date is shown.
            val formatted = if (scheduleEnd.isNullOrBlank()) {
                inputFormat.d(scheduleStart).let { formatter.g(it) }
            } else formatter.g(inputFormat.d(scheduleStart)) + " - " + formatter.g(inputFormat.d(scheduleEnd))
            return formatted
        }

    companion object CREATOR : Parcelable.Creator<CupFinal> {
        /**
         * Reads fields in the exact order writeToParcel writes them. Only scheduleEnd may come
         * back null; a missing value for any other string throws.
         */
        override fun createFromParcel(parcel: Parcel) = CupFinal(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<CupFinal>(size)
    }

    override fun describeContents() = 0

    /**
     * The order here must match createFromParcel field by field, or every later value shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeLong(roundNumber)
        parcel.writeInt(roundId)
        parcel.writeString(scheduleStart)
        parcel.writeString(scheduleEnd)
    }
}
