/*
 * A ticker list item that renders a list of cup schedules in Compose and can be saved to and
 * restored from a Parcel. The list is written as its size followed by each element, and CREATOR
 * reads it back in that order, so both sides must change together.
 */
package com.belderex.homefeature.cup.cells

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable

import cupschedule.CupScheduleList

import ticker.TickerListItem

class CupScheduleListItem(
    private val schedules: List<Parcelable?>
) : TickerListItem(), Parcelable {

    /**
     * The same constant serves as both key and type, so every instance reports identical values.
     */
    private val key = "cup_schedule"

    @Composable
    override fun ListComposable() {
        CupScheduleList(schedules)
    }

    override fun getKey(): String = key
    override fun getType(): String = key

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(schedules.size)
        schedules.forEach {
            out.writeParcelable(it, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CupScheduleListItem> = object : Parcelable.Creator<CupScheduleListItem> {
            override fun createFromParcel(parcel: Parcel): CupScheduleListItem {
                val size = parcel.readInt()
                val schedules = ArrayList<Parcelable?>(size)
                for (i in 0 until size) {
                    // Null elements written by writeParcelable come back as null.
                    schedules.add(parcel.readParcelable<Parcelable>(CupScheduleListItem::class.java.classLoader))
                }
                return CupScheduleListItem(schedules)
            }

            override fun newArray(size: Int): Array<CupScheduleListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
