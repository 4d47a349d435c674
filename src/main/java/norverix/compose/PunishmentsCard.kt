/*
 * Draws one penalty entry inside a square card: the team's icon, its name and its points value,
 * which is pushed to the right edge. An optional divider can be drawn in the same indented box.
 */
package norverix.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.models.PunishmentDetail
import ui.basics.Divider as ListDivider
import ui.basics.SquareCard
import ui.basics.TeamIcon

@Composable
fun PunishmentsCard(
    punishment: PunishmentDetail,
    showDivider: Boolean
) {
    // The 34dp start padding is on the outer Box, so both the row and the divider are indented by
    // it.
    SquareCard(
        content = {
            val boxModifier = Modifier
                .padding(start = 34.dp)
            Box(
                modifier = boxModifier
            ) {
                // The 52dp minimum height keeps rows evenly sized when the text is short, and the
                // end padding keeps the points off the card edge.
                val rowModifier = Modifier
                    .defaultMinSize(minHeight = 52.dp)
                    .padding(end = 16.dp)

                Row(
                    modifier = rowModifier,
                    verticalAlignment = Alignment.CenterVertically
                )
                {
                    TeamIcon(
                        modifier = Modifier.size(28.dp),
                        id = punishment.id
                    )

                    Spacer(Modifier.width(16.dp))

                    Text(punishment.teamName)

                    // This weighted spacer takes all leftover width, which pushes the points text
                    // to the end of the row.
                    Spacer(Modifier.weight(1f))

                    Text(punishment.points.toString(), style = MaterialTheme.typography.h6)
                }
                if (showDivider) {
                    ListDivider()
                }
            }
        }
    )
}
