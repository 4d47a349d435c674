/*
 * Wraps a single string as a parcelable list item that InfoCard renders. The text is the item's
 * only state, so the tracking name, the parcel contents, equality and hash code are all taken from
 * it alone. Two items with the same text are equal.
 */
package app.listitems

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem

class InfoCardListItem(private val text: String) : UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        InfoCard(text = text)
    }

    override fun getTrackingName(): String {
        return text
    }

    /**
     * Rebuilds an item from the one string that writeToParcel writes; the !! throws if the parcel
     * held null.
     */
    class Creator : Parcelable.Creator<InfoCardListItem> {
        override fun createFromParcel(parcel: Parcel): InfoCardListItem {
            return InfoCardListItem(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InfoCardListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InfoCardListItem) return false

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "InfoCardListItem(text=$text)"
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR = Creator()
    }
}
