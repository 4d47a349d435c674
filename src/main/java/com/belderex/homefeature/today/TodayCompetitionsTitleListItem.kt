/*
 * A list item holding a competition title and three flags draws a header composable and
 * round-trips through an Android Parcel. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package com.belderex.homefeature.today

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import components.CompetitionsTitleHeader
import listitems.TickerListItem

data class TodayCompetitionsTitleListItem(
    private val title: String,
    val isFavorite: Boolean,
    private val analytics: String,
    val isOnlyGroup: Boolean,
    val isFilteredByLive: Boolean = false
) : TickerListItem(analytics), Parcelable {
    /**
     * Each boolean arrives as an int where any nonzero value means true; the !! throws if a string
     * slot held null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    @Composable
    override fun ListComposable() {
        CompetitionsTitleHeader(title, isFavorite, isOnlyGroup, isFilteredByLive)
    }

    override fun getTrackingKey(): String {
        // A title of "Cup" gives "today_title_Cup", so items with equal titles share a key.
        return "today_title_$title"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeInt(if (isFavorite) 1 else 0)
        out.writeString(analytics)
        out.writeInt(if (isOnlyGroup) 1 else 0)
        out.writeInt(if (isFilteredByLive) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TodayCompetitionsTitleListItem> {
            override fun createFromParcel(parcel: Parcel): TodayCompetitionsTitleListItem =
                TodayCompetitionsTitleListItem(parcel)

            override fun newArray(size: Int) = arrayOfNulls<TodayCompetitionsTitleListItem?>(size)
        }
    }
}
