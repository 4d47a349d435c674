/*
 * Parcelable list row that draws a vertical gap of space dp, whose tracking name is just its
 * spaceKey. Equality and hashing cover both fields, so rows with the same key but different
 * heights are not equal. The parcel holds the height int and then the key, and the creator reads
 * them back in that order.
 */
package app.listitems

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem

class SpacerListItem(private val space: Int, private val spaceKey: String) :
    UniversalListItem(), Parcelable {
    @Composable
    override fun Content() {
        ListSpacer(space)
    }

    override fun getTrackingName(): String {
        return spaceKey
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpacerListItem) return false

        if (space != other.space) return false
        if (spaceKey != other.spaceKey) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the raw height; for example, space 8 gives 31 times 8 plus the key's hash.
        var result = space
        result = 31 * result + spaceKey.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpacerListItem(space=$space, spaceKey=$spaceKey)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(space)
        out.writeString(spaceKey)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpacerListItem> = SpacerListItemCreator()
    }

    class SpacerListItemCreator : Parcelable.Creator<SpacerListItem> {
        override fun createFromParcel(parcel: Parcel): SpacerListItem {
            // A null key in the parcel makes !! throw instead of building the row.
            return SpacerListItem(
                space = parcel.readInt(),
                spaceKey = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SpacerListItem?> {
            return arrayOfNulls(size)
        }
    }
}
