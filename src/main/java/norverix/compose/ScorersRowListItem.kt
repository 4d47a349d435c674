/*
 * Renders one scorer as a list item inside a SquareCard: a fixed-width position column, the player
 * and team names, and the goal count, with an optional divider on top. equals and hashCode cover
 * scorer, rankMarker and showDivider, so the list sees a row as changed when any of the three
 * changes. The tracking name keys the row by player id and falls back to the player's name.
 */
package norverix.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.Scorer
import ui.basics.SquareCard
import ui.universallist.UniversalListItem

/**
 * One scorer row. rankMarker is 1 for the first row, -1 when the position ties with the row above
 * (the position is then left blank) and 0 otherwise; rows after the first draw a divider above.
 */
class ScorersRowListItem(
    private val scorer: Scorer,
    private val rankMarker: Int,
    private val showDivider: Boolean
) : UniversalListItem() {
    @Composable
    override fun Content() {
        SquareCard {
            Column {
                // The 48 dp inset equals the row's 16 dp start padding, plus the 24 dp position
                // column, plus the 8 dp spacing, so the divider begins where the names begin.
                if (showDivider) HorizontalDivider(modifier = Modifier.padding(start = 48.dp))
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Only -1 blanks the position; 1 and 0 both print it, so position 3 shows as
                    // "3.". The fixed 24 dp width keeps the names aligned whether or not a number
                    // is shown.
                    Text(
                        text = if (rankMarker == -1) "" else "${scorer.position}.",
                        modifier = Modifier.width(24.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = scorer.playerName, style = MaterialTheme.typography.bodyLarge)
                        // The team name uses onSurface at alpha 0.56, so it reads below the player
                        // name.
                        Text(
                            text = scorer.teamName,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    Text(text = scorer.goals.toString(), style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }

    /**
     * With a null playerId the key becomes "scorer_" followed by the player name, so two players
     * without an id who share a name also share a tracking name.
     */
    override fun getTrackingName(): String = "scorer_${scorer.playerId ?: scorer.playerName}"

    override fun equals(other: Any?): Boolean =
        other is ScorersRowListItem && scorer == other.scorer && rankMarker == other.rankMarker && showDivider == other.showDivider

    /**
     * Combines the same three fields that equals compares, so items that are equal also hash
     * alike.
     */
    override fun hashCode(): Int = (scorer.hashCode() * 31 + rankMarker) * 31 + showDivider.hashCode()
}
