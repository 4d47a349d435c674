/*
 * Wraps match statistics as a list item that renders them with StatisticsList and can be written
 * to a Parcel: writeToParcel stores only the stats, which Creator reads back to rebuild the item.
 */
package matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.MatchStats
import ui.universallist.UniversalListItem

data class StatisticsListListItem(
    private val stats: MatchStats
) : UniversalListItem(), Parcelable {

    /**
     * The name varies with the stats' hashCode rather than being fixed for every item of this
     * type.
     */
    override fun getTrackingName(): String = "stats_" + stats.hashCode()

    @Composable
    override fun Content() {
        StatisticsList(stats)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(stats, flags)
    }

    class Creator : Parcelable.Creator<StatisticsListListItem> {
        override fun createFromParcel(parcel: Parcel): StatisticsListListItem {
            // Reads the single parcelable that writeToParcel stored; the non-null assertion throws
            // if nothing was stored.
            return StatisticsListListItem(
                parcel.readParcelable<MatchStats>(StatisticsListListItem::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<StatisticsListListItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatisticsListListItem> = Creator()
    }

}
