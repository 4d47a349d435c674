/*
 * Parcelable list row that draws a competition card for today, with a favorite flag passed to the
 * card. The competition object and the flag define equality and hashing, and the parcel holds the
 * competition as a nested Parcelable followed by the flag as 1 or 0. The creator reads them back
 * in that order using this class's class loader.
 */
package app.listitems

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.TodayCompetitionV2
import ui.universallist.UniversalListItem

class TodayCompetitionCardListItem(
    val competition: TodayCompetitionV2,
    val isFavorite: Boolean
) : UniversalListItem(), Parcelable {
    @Composable
    override fun Content() {
        TodayCompetitionCard(competition = competition, isFavorite = isFavorite)
    }

    override fun getTrackingName(): String {
        // Built from the competition's hash alone, so the favorite flag does not change the
        // tracking name, and equal competitions share one name.
        return "today_card_${competition.hashCode()}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TodayCompetitionCardListItem) return false

        if (competition != other.competition) return false
        if (isFavorite != other.isFavorite) return false

        return true
    }

    override fun hashCode(): Int {
        var result = competition.hashCode()
        result = 31 * result + (if (isFavorite) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TodayCompetitionCardListItem(competition=$competition, isFavorite=$isFavorite)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(competition, flags)
        out.writeInt(if (isFavorite) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodayCompetitionCardListItem> =
            TodayCompetitionCardListItemCreator()
    }

    class TodayCompetitionCardListItemCreator : Parcelable.Creator<TodayCompetitionCardListItem> {
        override fun createFromParcel(parcel: Parcel): TodayCompetitionCardListItem {
            return TodayCompetitionCardListItem(
                competition = parcel.readParcelable<TodayCompetitionV2>(
                    TodayCompetitionCardListItem::class.java.classLoader
                )!!,
                isFavorite = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TodayCompetitionCardListItem?> {
            return arrayOfNulls(size)
        }
    }
}
