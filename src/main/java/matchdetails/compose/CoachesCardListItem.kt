/*
 * Wraps home and away team and coach names as a list item that draws a CoachesCard and can be
 * saved to and restored from an Android Parcel. Equality, hashing and the tracking name all come
 * from the same four strings. writeToParcel and createFromParcel must keep the same field order.
 */
package matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem

internal class CoachesCardListItem constructor(
    private val homeTeam: String,
    private val homeCoach: String,
    private val awayTeam: String,
    private val awayCoach: String,
) : UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        CoachesCard(
            homeTeam = homeTeam,
            homeCoach = homeCoach,
            awayTeam = awayTeam,
            awayCoach = awayCoach,
        )
    }

    override fun getTrackingName(): String {
        // There is no separator, so different splits of the same text give the same name, e.g.
        // "AB"+"C" and "A"+"BC".
        return homeTeam + homeCoach + awayTeam + awayCoach
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoachesCardListItem) return false

        if (homeTeam != other.homeTeam) return false
        if (homeCoach != other.homeCoach) return false
        if (awayTeam != other.awayTeam) return false
        if (awayCoach != other.awayCoach) return false

        return true
    }

    /**
     * Combines the four fields that equals compares, so equal items always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = homeTeam.hashCode()
        result = 31 * result + homeCoach.hashCode()
        result = 31 * result + awayTeam.hashCode()
        result = 31 * result + awayCoach.hashCode()
        return result
    }

    override fun toString(): String {
        return "CoachesCardListItem(" +
            "homeTeam=$homeTeam, " +
            "homeCoach=$homeCoach, " +
            "awayTeam=$awayTeam, " +
            "awayCoach=$awayCoach" +
            ")"
    }

    /**
     * A Parcel is read back in sequence, so this order must match the reads in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(homeTeam)
        out.writeString(homeCoach)
        out.writeString(awayTeam)
        out.writeString(awayCoach)
    }

    class ListItemCreator : Parcelable.Creator<CoachesCardListItem> {

        override fun createFromParcel(source: Parcel): CoachesCardListItem {
            // Each readString is asserted non-null, so a parcel holding a null string throws here.
            return CoachesCardListItem(
                homeTeam = source.readString()!!,
                homeCoach = source.readString()!!,
                awayTeam = source.readString()!!,
                awayCoach = source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<out CoachesCardListItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoachesCardListItem> = ListItemCreator()
    }
}
