/*
 * A parcelable list row that renders TodayCompetitionsTitle from its title, favorite and
 * only-group flags. Equality, hashing, toString and parceling all cover the four constructor
 * fields, including the analytics string handed to UniversalListItem. Two rows are therefore equal
 * only when every field matches.
 */
package homefeature.today

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import ui.universallist.UniversalListItem

class TodayCompetitionsTitleListItem(
    private val title: String,
    private val isFavorite: Boolean,
    private val analytics: String,
    private val isOnlyGroup: Boolean
) : UniversalListItem(analytics), Parcelable {

    @Composable
    override fun ListComposable() = TodayCompetitionsTitle(title, isFavorite, isOnlyGroup)

    /**
     * Depends only on title, so rows that differ just in their flags share a tracking name. For
     * example, title "Today" gives today_title_Today.
     */
    override fun getTrackingName(): String = "today_title_$title"

    override fun describeContents(): Int = 0

    /**
     * Booleans are written as 1 or 0. The order title, isFavorite, analytics, isOnlyGroup must
     * match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(if (isFavorite) 1 else 0)
        parcel.writeString(analytics)
        parcel.writeInt(if (isOnlyGroup) 1 else 0)
    }

    @Suppress("ControlFlowWithEmptyBody")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TodayCompetitionsTitleListItem) return false

        when {
            title != other.title -> return false
            isFavorite != other.isFavorite -> return false
            analytics != other.analytics -> return false
            isOnlyGroup != other.isOnlyGroup -> return false
        }

        return true
    }

    /**
     * Folds the fields with multiplier 31, in the same order equals compares them, with booleans
     * counted as 1 or 0. Items that are equal therefore hash equally.
     */
    override fun hashCode(): Int = ((title.hashCode() * 31 + (if (isFavorite) 1 else 0)) * 31 + analytics.hashCode()) * 31 + (if (isOnlyGroup) 1 else 0)

    override fun toString(): String =
        "TodayCompetitionsTitleListItem(title=$title, isFavorite=$isFavorite, analytics=$analytics, isOnlyGroup=$isOnlyGroup)"


    companion object {
        private object TodayCompetitionsTitleListItemCreator : Parcelable.Creator<TodayCompetitionsTitleListItem> {
            /**
             * A null string read back makes the !! throw, and any nonzero int becomes true.
             */
            override fun createFromParcel(parcel: Parcel): TodayCompetitionsTitleListItem = TodayCompetitionsTitleListItem(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<TodayCompetitionsTitleListItem?> = arrayOfNulls(size)
        }
        @JvmField
        val CREATOR : Parcelable.Creator<TodayCompetitionsTitleListItem> = TodayCompetitionsTitleListItemCreator
    }
}
