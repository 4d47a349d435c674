/*
 * Wraps a LineUps value as a Parcelable universal list item whose content is the default lineup
 * card. Equality, hashing and the tracking name all derive from the wrapped lineups, and parceling
 * writes only that value, which the nested creator reads back.
 */
package matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.LineUps
import ui.universallist.UniversalListItem

class DefaultLineupCardListItem(private val lineUps: LineUps) : UniversalListItem(), Parcelable  {

    @Composable
    override fun Content() {
        DefaultLineupCard(lineup = lineUps)
    }

    override fun getTrackingName(): String {
        // Equal lineups yield the same tracking name, since the name is built from their hash.
        return "default_lineup_${lineUps.hashCode()}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DefaultLineupCardListItem) return false

        if (lineUps != other.lineUps) return false

        return true
    }

    override fun hashCode(): Int {
        return lineUps.hashCode()
    }

    override fun toString(): String {
        return "DefaultLineUpCardListItem(lineUps=$lineUps)"
    }



    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(lineUps, flags)
    }

    class DefaultLineupCardListItemCreator : Parcelable.Creator<DefaultLineupCardListItem> {
        /**
         * Reads with this class's loader, and a null parcelable fails the !! before the item is
         * built.
         */
        override fun createFromParcel(parcel: Parcel): DefaultLineupCardListItem = DefaultLineupCardListItem(parcel.readParcelable(DefaultLineupCardListItem::class.java.classLoader)!!)
        override fun newArray(size: Int): Array<DefaultLineupCardListItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DefaultLineupCardListItem> = DefaultLineupCardListItemCreator()
    }
}
