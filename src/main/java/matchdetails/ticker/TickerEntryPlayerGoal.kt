/*
 * Draws one ticker entry for a player's goal event: a card whose row holds a timeline strip on the
 * left and a player row beside it. The player row shows the image, name and team, and its trailing
 * content is a 12 dp icon chosen from the event qualifier and event type, with a matching light
 * and dark drawable.
 */
package matchdetails.ticker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belderex.core.R as CoreR
import com.belderex.matchdetails.R
import ui.basics.DarkLightImageColors
import ui.basics.SquareCard

@Composable
fun TickerEntryPlayerGoal(
    modifier: Modifier,
    name: String,
    image: String,
    team: String,
    eventType: Int,
    eventQualifier: Int
) {
    SquareCard(modifier) {
        // Min intrinsic height gives the row the height of its tallest child, so the timeline's
        // fillMaxHeight stretches to match the player row instead of being unbounded.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)) {
            TickerTimeline(Modifier.fillMaxHeight())
            Column {
                PlayerRow(modifier = Modifier.padding(vertical = 8.dp),
                    playerImage = image,
                    title = name,
                    subtitle = team,
                    content = {
                        // the event qualifier picks the icon, a qualifier of 3 also depends on the event type
                        val iconResId = when (eventQualifier) {
                            2 -> R.drawable.d2
                            // For example, qualifier 3 with type 3 gives d4, qualifier 3 with type
                            // 1 gives d3, and qualifier 0 or 5 falls through to the shared goal
                            // icon.
                            3 -> if (eventType == 3) R.drawable.d4 else R.drawable.d3
                            else -> CoreR.drawable.goal
                        }
                        val darkModeResId = when (eventQualifier) {
                            2 -> R.drawable.d2_dark
                            3 -> if (eventType == 3) R.drawable.d4_dark else R.drawable.d3_dark
                            else -> CoreR.drawable.goal_dark
                        }
                        DarkLightImageColors(modifier = Modifier.size(12.dp), lightModeResId = iconResId, darkModeResId = darkModeResId)
                    }, CircleShape, 1.dp)
            }
        }
    }
}
