/*
 * Parcelable list row that shows a formatted kick-off time header through TimeHeaderTitle. Its
 * identity is the kick-off time plus matchesHash: both feed equality, hashing and the tracking
 * name. The parcel stores the time as a long and then matchesHash as an int, and the creator reads
 * them back in that order.
 */
package app.listitems

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem

class TimeHeaderTitleListItem(val kickOffTime: Long, private val matchesHash: Int) : UniversalListItem(),
    Parcelable {
    @Composable
    override fun Content() {
        TimeHeaderTitle(kickOffTime = kickOffTime)
    }

    override fun getTrackingName(): String {
        // For example, matchesHash 42 and kickOffTime 1000 give time_header_42_1000.
        return "time_header_${matchesHash}_${kickOffTime}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeHeaderTitleListItem) return false

        if (kickOffTime != other.kickOffTime) return false
        if (matchesHash != other.matchesHash) return false

        return true
    }

    override fun hashCode(): Int {
        // Long.hashCode folds the 64-bit time into an Int before matchesHash is mixed in.
        var result = kickOffTime.hashCode()
        result = 31 * result + matchesHash
        return result
    }

    override fun toString(): String {
        return "TimeHeaderTitleListItem(kickOffTime=$kickOffTime, matchesHash=$matchesHash)"
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(kickOffTime)
        out.writeInt(matchesHash)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeHeaderTitleListItem> = TimeHeaderTitleListItemCreator()
    }

    class TimeHeaderTitleListItemCreator : Parcelable.Creator<TimeHeaderTitleListItem> {
        override fun createFromParcel(parcel: Parcel): TimeHeaderTitleListItem {
            return TimeHeaderTitleListItem(
                kickOffTime = parcel.readLong(),
                matchesHash = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TimeHeaderTitleListItem?> {
            return arrayOfNulls(size)
        }
    }
}
