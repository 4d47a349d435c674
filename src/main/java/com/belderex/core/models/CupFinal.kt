/*
 * Holds one cup-final round, read from JSON through Gson's serialized names and passed between
 * Android components as a Parcelable. formattedTimes turns the yyyy-MM-dd schedule strings into
 * localized display text. writeToParcel and createFromParcel must keep the same field order.
 */
package com.belderex.core.models

import android.os.Parcel
import android.os.Parcelable
import app.analytics.stripPattern
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatterBuilder
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class CupFinal(
    val icon: String,
    val title: String,
    @SerializedName("round_number") val roundNumber: Long,
    @SerializedName("round_id") val roundId: Int,
    @SerializedName("schedule_start") val scheduleStart: String,
    @SerializedName("schedule_end") val scheduleEnd: String? = null,
) : Parcelable {

    // The start date alone, or "start - end" when an end date is set, in the default locale's date style
    val formattedTimes: String
        get() {
            val builder = DateTimeFormatterBuilder()
            // Uses the long date style for a single day and the short style when two dates share
            // the line. The trailing "-" in the style string leaves out the time part.
            builder.append(DateTimeFormat.forPattern(
                DateTimeFormat.patternForStyle(if (scheduleEnd.isNullOrBlank()) "L-" else "S-", Locale.getDefault()).stripPattern()))
            val formatter = builder.toFormatter()
            // Both schedule strings must be in yyyy-MM-dd format. Any other format makes
            // parseLocalDate throw IllegalArgumentException, so the getter throws instead of
            // returning text.
            val inputFormat = DateTimeFormat.forPattern("yyyy-MM-dd")
            val formatted = if (scheduleEnd.isNullOrBlank()) {
                inputFormat.parseLocalDate(scheduleStart).let { formatter.print(it) }
            } else formatter.print(inputFormat.parseLocalDate(scheduleStart)) + " - " + formatter.print(inputFormat.parseLocalDate(scheduleEnd))
            return formatted
        }

    companion object CREATOR : Parcelable.Creator<CupFinal> {
        /**
         * Reads the fields in exactly the order writeToParcel writes them. Only scheduleEnd may
         * come back null; a null in any other string makes readString()!! throw.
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

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeLong(roundNumber)
        parcel.writeInt(roundId)
        parcel.writeString(scheduleStart)
        parcel.writeString(scheduleEnd)
    }
}
