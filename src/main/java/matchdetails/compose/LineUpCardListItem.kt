/*
 * Wraps a LineUps as a parcelable list item that renders it with LineupCard and reports "lineup"
 * as its tracking name.
 */
package matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.LineUps
import ui.universallist.UniversalListItem

data class LineUpCardListItem(private val lineup: LineUps) : UniversalListItem(), Parcelable {
    @Composable
    override fun ListComposable() = LineupCard(lineup = lineup)

    override fun getTrackingName(): String = "lineup"

    override fun describeContents(): Int = 0
    /**
     * Only the lineup is written, and createFromParcel reads it back with this class's loader,
     * throwing if it comes back null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(lineup, flags)
    }

    companion object CREATOR : Parcelable.Creator<LineUpCardListItem> {
        override fun createFromParcel(parcel: Parcel): LineUpCardListItem = LineUpCardListItem(parcel.readParcelable<LineUps>(LineUpCardListItem::class.java.classLoader)!!)
        override fun newArray(size: Int): Array<LineUpCardListItem?> = arrayOfNulls(size)
    }
}
