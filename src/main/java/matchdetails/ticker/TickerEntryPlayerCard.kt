/*
 * Renders one player ticker entry inside a square card, with a timeline strip on the left and a
 * column beside it. The column holds a player row with the name, image and team, and an icon
 * picked by the integer event type. The showDivider flag sets both whether a divider follows the
 * player row and the row's bottom padding, so the bottom spacing comes from one or the other.
 * Icons are drawn through DarkLightImageColors, which takes separate light and dark resources from
 * PenaltyIcons.
 */
package matchdetails.ticker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import matchdetails.penalties.PenaltyIcons
import ui.basics.DarkLightImageColors
import ui.basics.Divider
import ui.basics.SquareCard

@Composable
fun TickerEntryPlayerCard(
    modifier: Modifier,
    name: String,
    image: String,
    team: String,
    eventType: Int,
    showDivider: Boolean
) {
    SquareCard(modifier = modifier) {
        // Setting the height to the children's minimum intrinsic height gives the timeline's
        // fillMaxHeight a finite height to fill, so the strip matches the content column. The
        // bottom padding is 0dp with a divider, which brings its own spacing, and 16dp without
        // one.
        Row(
            modifier = Modifier
                .padding(bottom = if (showDivider) 0.dp else 16.dp)
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            TickerTimeline(modifier = Modifier.fillMaxHeight())
            Column(
                horizontalAlignment = Alignment.Start,
            ) {
                PlayerRow(
                    modifier = Modifier.padding(vertical = 8.dp),
                    title = name,
                    playerImage = image,
                    subtitle = team,
                    content = {
                        // Icon pair shown for the event type; other types show nothing
                        when (eventType) {
                            // Every branch uses the same 10 by 14 dp size and differs only in
                            // which PenaltyIcons light and dark pair it passes.
                            4 -> {
                                DarkLightImageColors(
                                    modifier = Modifier
                                        .width(10.dp)
                                        .height(14.dp),
                                    lightModeResId = PenaltyIcons.cardIcon4Light,
                                    darkModeResId = PenaltyIcons.cardIcon4Dark
                                )
                            }

                            5 -> {
                                DarkLightImageColors(
                                    modifier = Modifier
                                        .width(10.dp)
                                        .height(14.dp),
                                    lightModeResId = PenaltyIcons.cardIcon5Light,
                                    darkModeResId = PenaltyIcons.cardIcon5Dark
                                )
                            }

                            6 -> {
                                DarkLightImageColors(
                                    modifier = Modifier
                                        .width(10.dp)
                                        .height(14.dp),
                                    lightModeResId = PenaltyIcons.cardIcon6Light,
                                    darkModeResId = PenaltyIcons.cardIcon6Dark
                                )
                            }
                        }
                    },
                    shape = RoundedCornerShape(4.dp)
                )
                // The divider stops 16dp short of the end edge and has 16dp above it and 8dp
                // below. With the row's 0dp bottom padding in this case, the space under the
                // player row's own 8dp padding is 16dp, then the divider, then 8dp.
                if (showDivider) {
                    Divider(
                        modifier = Modifier.padding(
                            end = 16.dp,
                            top = 16.dp,
                            bottom = 8.dp
                        )
                    )
                }
            }
        }
    }
}
