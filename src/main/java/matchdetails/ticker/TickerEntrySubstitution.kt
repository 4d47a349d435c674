/*
 * Draws one substitution entry of the match ticker: a card with a timeline strip on the left and,
 * beside it, the incoming player stacked above the outgoing one, each marked by an arrow icon. The
 * caller passes in all text and image values as plain strings along with the modifier, so the
 * composable holds no state of its own. The showDivider flag controls two things together: whether
 * a divider closes the entry and which bottom padding the row gets.
 */
package matchdetails.ticker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.basics.Divider
import ui.basics.SquareCard

@Composable
fun TickerEntrySubstitution(
    modifier: Modifier,
    playerInName: String,
    playerInSubtitle: String,
    playerInImage: String,
    playerOutName: String,
    playerOutSubtitle: String,
    playerOutImage: String,
    showDivider: Boolean,
) {
    SquareCard(modifier = modifier) {
        // Capping the row at its minimum intrinsic height fixes its height to what the player
        // column needs, which lets the timeline's fillMaxHeight stretch exactly that far instead
        // of being unbounded.
        Row(
            modifier = Modifier
                // Without a divider the entry keeps its own bottom spacing
                .padding(bottom = if (showDivider.not()) 16.dp else 0.dp)
                .fillMaxWidth()
                .height(intrinsicSize = IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The timeline takes the full row height, so it grows when the column adds the divider
            // and its 24dp top gap.
            TickerTimeline(modifier = Modifier.fillMaxHeight())
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.Start,
            ) {
                // The incoming player comes first with an upward arrow; the icon has a null
                // contentDescription, so accessibility services skip it and only the text
                // describes the change.
                PlayerRow(
                    playerImage = playerInImage,
                    title = playerInName,
                    subtitle = playerInSubtitle,
                    content = {
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowUp,
                            contentDescription = null,
                        )
                    },
                    shape = CircleShape,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The outgoing player goes second with a downward arrow, 8dp below the incoming
                // one.
                PlayerRow(
                    playerImage = playerOutImage,
                    title = playerOutName,
                    subtitle = playerOutSubtitle,
                    content = {
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowDown,
                            contentDescription = null,
                        )
                    },
                    shape = CircleShape,
                )
                // When shown, the divider's 24dp top and 8dp bottom padding replace the row's 16dp
                // bottom padding, and its 16dp end inset keeps it off the card's right edge.
                if (showDivider) {
                    Divider(
                        modifier = Modifier.padding(
                            start = 0.dp,
                            top = 24.dp,
                            end = 16.dp,
                            bottom = 8.dp,
                        ),
                    )
                }
            }
        }
    }
}
