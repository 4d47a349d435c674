/*
 * A list entry that renders a title header. It is identified and compared by its title alone. It
 * can be written to a Parcel and rebuilt, because writeToParcel and CREATOR read and write the
 * same single string.
 */
package com.belderex.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import components.TitleHeader
import lists.ListItem

class HeaderTitleListItem(private val title: String) : ListItem(), Parcelable {

    /**
     * The title "Sports" gives the key "header_title_Sports", so two headers with equal titles
     * share one key.
     */
    override fun key(): String {
        return "header_title_$title"
    }

    @Composable
    override fun ListComposable() {
        TitleHeader(title = title)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
    }

    /**
     * Equality and hashCode both depend only on title, which keeps them consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HeaderTitleListItem

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun toString(): String {
        return "HeaderTitleListItem(title=$title)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeaderTitleListItem> =
            object : Parcelable.Creator<HeaderTitleListItem> {
                override fun createFromParcel(parcel: Parcel): HeaderTitleListItem {
                    // Reads back the one string written by writeToParcel; the !! throws if the
                    // parcel holds null there.
                    return HeaderTitleListItem(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<HeaderTitleListItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
