package norverix.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import ui.basics.SquareCard
import ui.universallist.UniversalListItem

/**
 * The header row that opens each scorer list; headerKey names it in the list.
 */
class ScorersHeaderListItem(private val headerKey: String) : UniversalListItem() {
    @Composable
    override fun Content() {
        SquareCard {
            Column(content = ScorersComposableSingletons.scorerCardContent)
        }
    }

    override fun getTrackingName(): String = headerKey

    override fun equals(other: Any?): Boolean = other is ScorersHeaderListItem && headerKey == other.headerKey

    override fun hashCode(): Int = headerKey.hashCode()
}
