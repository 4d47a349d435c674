/*
 * Wraps a MatchDetail as a parcelable list item that draws MatchHighlightsItem with its two flags
 * and supplies equality, hashing and a tracking name; leftAligned is passed on as
 * highlightEnabled.
 */
package matchdetails.compose

import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.MatchDetail
import kotlinx.parcelize.Parcelize
import ui.universallist.UniversalListItem

@Parcelize
data class MatchHighlightsItemListItem(
    val highlight: MatchDetail,
    private val leftAligned: Boolean,
    private val showDivider: Boolean
) : UniversalListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        MatchHighlightsItem(
            highlight = highlight,
            highlightEnabled = leftAligned,
            showDivider = showDivider
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchHighlightsItemListItem) return false

        // Items are equal only when the highlight and both flags match, which keeps equals
        // consistent with hashCode below.
        if (highlight != other.highlight) return false
        if (leftAligned != other.leftAligned) return false
        if (showDivider != other.showDivider) return false

        return true
    }

    override fun hashCode(): Int {
        var result = highlight.hashCode()
        // Each flag adds 1 or 0 after a multiply by 31; for highlight hash h, leftAligned true and
        // showDivider false give (31h+1)*31 = 961h+31.
        result = 31 * result + (if (leftAligned) 1 else 0)
        result = 31 * result + (if (showDivider) 1 else 0)
        return result
    }

    override fun getTrackingName(): String {
        // The name uses only the highlight's hash, so items that differ only in their flags share
        // one tracking name.
        return "match_highlights_${highlight.hashCode()}"
    }
}
