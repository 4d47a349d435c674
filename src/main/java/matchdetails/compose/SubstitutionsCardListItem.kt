/*
 * Wraps a Substitutions value as a parcelable list item whose composable content is the
 * substitutions card. Equality, hash code and tracking name all derive from the wrapped value.
 * Parcelling writes only that value, which SubstitutionsCardListItemCreator reads back.
 */
package matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.Substitutions
import ui.universallist.UniversalListItem

class SubstitutionsCardListItem(
    private val substitutions: Substitutions,
) : UniversalListItem(),
    Parcelable {
    @Composable
    override fun ListComposable() {
        matchdetails.compose.SubstitutionsCard(substitutions)
    }

    /**
     * Two items holding equal substitutions get the same tracking name, since it is built from the
     * value's hash.
     */
    override fun getTrackingName() = "substitutes_${substitutions.hashCode()}"

    override fun equals(other: Any?) =
        this === other ||
            other is SubstitutionsCardListItem && substitutions == other.substitutions

    override fun hashCode() = substitutions.hashCode()

    override fun toString(): String = "SubstitutionsCardListItem(substitutions=$substitutions)"

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) = dest.writeParcelable(substitutions, flags)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubstitutionsCardListItem> = SubstitutionsCardListItemCreator()
    }
}
