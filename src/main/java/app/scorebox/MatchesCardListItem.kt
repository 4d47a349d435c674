/*
 * A list entry that holds a group of matches for one competition and draws them as a MatchesCard.
 * It is Parcelable by hand: writeToParcel writes the match count, each match, then every scalar
 * field, and createFromParcel reads them back in exactly that order. Any new field must be added
 * at the same position in both methods, or every later read gets the wrong value.
 */
package app.scorebox

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.Match
import ui.universallist.UniversalListItem

data class MatchesCardListItem(
    private val matches: List<Match>,
    val kickOff: Long,
    private val competitionId: Int,
    val groupText: String,
    private val showGroup: Boolean = false,
    private val trailingText: String = "",
    val scrollTo: Boolean = false,
    private val roundId: Int = -1,
    private val roundOrder: Int = -1,
    private val groupNumber: Int = -1,
) : UniversalListItem() , Parcelable {
    @Composable
    override fun ListComposable() {
        MatchesCard(
            matches = matches,
            kickOff = kickOff,
            adKey = competitionId,
            groupText = groupText,
            showGroup = showGroup,
            trailingText = trailingText,
            groupId = roundOrder,
            groupNumber = groupNumber
        )
    }
    /**
     * The name is derived from the match list's hashCode, so two cards with equal match lists
     * share the same tracking name.
     */
    override fun getTrackingName(): String = "matches_card_${matches.hashCode()}"
    companion object CREATOR : Parcelable.Creator<MatchesCardListItem> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): MatchesCardListItem {
            // The count comes first so the reader knows how many parcelable matches follow before
            // the scalar fields start.
            val matchCount = parcel.readInt()
            // Entries are kept as read, including null ones
            val matches = ArrayList<Match?>(matchCount)
            repeat(matchCount) {
                matches.add(parcel.readParcelable<Match>(MatchesCardListItem::class.java.classLoader))
            }
            // Booleans travel as ints, written as 1 or 0 and read back as nonzero is true. Both
            // strings are always written from non-null properties, so the non-null assertions hold
            // for parcels this class wrote itself.
            return MatchesCardListItem(
                matches = matches as List<Match>,
                kickOff = parcel.readLong(),
                competitionId = parcel.readInt(),
                groupText = parcel.readString()!!,
                showGroup = parcel.readInt() != 0,
                trailingText = parcel.readString()!!,
                scrollTo = parcel.readInt() != 0,
                roundId = parcel.readInt(),
                roundOrder = parcel.readInt(),
                groupNumber = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MatchesCardListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must stay exactly in step with the reads in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(matches.size)
        matches.forEach { match ->
            out.writeParcelable(match, flags)
        }
        out.writeLong(kickOff)
        out.writeInt(competitionId)
        out.writeString(groupText)
        out.writeInt(if (showGroup) 1 else 0)
        out.writeString(trailingText)
        out.writeInt(if (scrollTo) 1 else 0)
        out.writeInt(roundId)
        out.writeInt(roundOrder)
        out.writeInt(groupNumber)
    }
}
