/*
 * A list item that renders a time header for a kick-off time, identified by that time plus a hash
 * of the matches it heads. scrollTo is carried through equality, hashing and parcelling, but the
 * rendering shown here does not read it.
 */
package com.belderex.homefeature.seasonal

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable

import ui.universallist.UniversalListItem as TickerListItem

import app.listitems.TimeHeaderTitle as TimeHeader

class SeasonalTimeHeaderListItem(
    private val kickOffTime: Long,
    private val matchesHash: Int,
    val scrollTo: Boolean
) : TickerListItem(), Parcelable {

    /**
     * For example, matchesHash 42 and kickOffTime 1000 give "seasonal_time_header_42_1000";
     * scrollTo does not affect the name.
     */
    override fun getTrackingName(): String = "seasonal_time_header_${matchesHash}_$kickOffTime"

    @Composable
    override fun ListComposable() {
        TimeHeader(kickOffTime)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeasonalTimeHeaderListItem) return false
        return kickOffTime == other.kickOffTime &&
            matchesHash == other.matchesHash &&
            scrollTo == other.scrollTo
    }

    override fun hashCode(): Int {
        var result = kickOffTime.hashCode()
        result = 31 * result + matchesHash
        // The boolean hashes as 1 or 0, the same int that is written to the parcel.
        result = 31 * result + (if (scrollTo) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SeasonalTimeHeaderListItem(kickOffTime=$kickOffTime, matchesHash=$matchesHash, scrollTo=$scrollTo)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(kickOffTime)
        parcel.writeInt(matchesHash)
        // The parcel stores the boolean as an int, and createFromParcel maps any non-zero value
        // back to true; the three reads must stay in this write order.
        parcel.writeInt(if (scrollTo) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SeasonalTimeHeaderListItem> = object : Parcelable.Creator<SeasonalTimeHeaderListItem> {
            override fun createFromParcel(parcel: Parcel): SeasonalTimeHeaderListItem {
                return SeasonalTimeHeaderListItem(
                    kickOffTime = parcel.readLong(),
                    matchesHash = parcel.readInt(),
                    scrollTo = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SeasonalTimeHeaderListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
