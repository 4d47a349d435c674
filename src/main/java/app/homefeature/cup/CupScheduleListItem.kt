/*
 * A universal list row that renders a list of match schedules and can be written to and restored
 * from a Parcel. writeToParcel writes the schedule count followed by each schedule.
 * ScheduleCreator reads them back in that same order, and the CREATOR companion, which Android
 * looks up for Parcelable classes, delegates to it.
 */
package app.homefeature.cup

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.MatchSchedule
import ui.universallist.UniversalListItem

class CupScheduleListItem(
    private val schedules: List<MatchSchedule>,
) : UniversalListItem(), Parcelable {

    override fun getTrackingName(): String = "cup_schedule"
    /**
     * Tag and tracking name are fixed strings, so every instance reports the same values.
     */
    override fun getTag(): String = key

    @Composable
    override fun Content() {
        CupSchedule(schedules)
    }

    override fun describeContents(): Int = 0

    /**
     * The count must be written first, because createFromParcel reads it to know how many
     * schedules follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(schedules.size)
        schedules.forEach {
            dest.writeParcelable(it, flags)
        }
    }

    class ScheduleCreator : Parcelable.Creator<CupScheduleListItem> {
        override fun createFromParcel(p: Parcel): CupScheduleListItem {
            val size = p.readInt()
            @Suppress("UNCHECKED_CAST")
            return CupScheduleListItem(
                ArrayList<MatchSchedule?>(size).apply {
                    // Reads exactly size entries, so the list has the same length and order as
                    // when written. readParcelable may return null entries, which the unchecked
                    // cast does not filter out.
                    for (i in 0..<size) {
                        // Uses this class's own class loader to instantiate the MatchSchedule
                        // parcelables.
                        val classLoader = CupScheduleListItem::class.java.classLoader
                        val value = p.readParcelable<MatchSchedule?>(classLoader)
                        add(value)
                    }
                } as List<MatchSchedule>
            )
        }

        override fun newArray(size: Int): Array<CupScheduleListItem?> {
            return arrayOfNulls(
                size
            )
        }

    }

    /**
     * Each call builds a new ScheduleCreator, which holds no state.
     */
    companion object CREATOR : Parcelable.Creator<CupScheduleListItem> {
        override fun createFromParcel(parcel: Parcel): CupScheduleListItem {
            return ScheduleCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<CupScheduleListItem?> {
            return ScheduleCreator().newArray(size)
        }
    }

    private val key = "cup_schedule"

}
