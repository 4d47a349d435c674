/*
 * Wraps a header title as a UniversalListItem that renders HeaderTitle and can travel through a
 * Parcel. The title is its only state: it is the one string written and read back, and it alone
 * decides equality, hash and tracking name, so items with equal titles are interchangeable.
 */
package app.lazylist

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem

class HeaderTitleListItem(private val title: String) : UniversalListItem(), Parcelable {
    /**
     * Must read exactly what writeToParcel wrote; a null string here throws.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    @Composable
    override fun Content() {
        HeaderTitle(title)
    }

    override fun getTrackingName(): String {
        // A title of "Recent" gives "header_title_Recent".
        return "header_title_$title"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderTitleListItem) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun toString(): String {
        return "HeaderTitleListItem(title=$title)"
    }

    /**
     * Android's Parcelable lookup requires this object to be named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<HeaderTitleListItem> {
        override fun createFromParcel(parcel: Parcel): HeaderTitleListItem {
            return HeaderTitleListItem(parcel)
        }

        override fun newArray(size: Int): Array<HeaderTitleListItem?> {
            return arrayOfNulls(size)
        }
    }
}
