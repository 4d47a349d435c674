/*
 * Draws one player of a lineup: a shirt tinted in the team colour with the shirt number on it,
 * optional goal or card marks and a captain badge over the shirt, and the player's name
 * underneath. Colour drives the layout: textColorFor turns the team colour into one text colour,
 * which is reused for every mark drawn on the shirt. The overlays all align against the same
 * 32×26dp box, so the shirt images and the badges share one frame.
 */
package matchdetails.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belderex.core.R
import com.belderex.core.models.Player
import ui.basics.WithinBounds
import theme.textColorFor

@Composable
fun LineUpPlayer(
    modifier: Modifier = Modifier,
    color: Color,
    player: Player,
) {

    // Only this outermost call gets the caller's modifier; every inner element starts from a fresh
    // Modifier, so the parent decides where the player goes and how wide it is.
    WithinBounds(modifier = modifier, maxHeight = 47.dp) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Worked out once and reused for the number, the captain border and the captain icon,
            // so they all contrast with the same fill.
            val textColor = textColorFor(color)

            // Sized the same as both shirt images, so the corner alignments of the overlays below
            // match the shirt's edges.
            Box(modifier = Modifier.size(32.dp, 26.dp)) {
                // Shirt filled with the team colour, outline drawn on top
                Image(
                    painter = painterResource(R.drawable.ic_shirt),
                    contentDescription = "",
                    modifier = Modifier
                        .size(32.dp, 26.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = ColorFilter.tint(color),
                )
                // This image has no colour filter, so it keeps its drawable colours; it lands on
                // top only because Box draws later children over earlier ones.
                Image(
                    painter = painterResource(R.drawable.ic_shirt_outline),
                    contentDescription = "",
                    modifier = Modifier
                        .size(32.dp, 26.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillBounds,
                )

                // A shirt number of 0 counts as having no number, so the text is left empty.
                Text(
                    text = if (player.shirtNumber != 0) "${player.shirtNumber}" else "",
                    modifier = Modifier.align(Alignment.Center),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6.copy(color = textColor, fontSize = 10.sp),
                )

                // The x offset works out as follows: goal and card gives 3-1-4 = -2dp, goal only
                // gives 2dp, and a card or own goal alone gives 3dp; the y of 1.5dp pushes the
                // mark a little past the bottom edge.
                if (player.scored > 0 || player.cardType != 0 || player.scoredOwnGoal > 0) {
                    // Shifted left when a goal and a card have to fit side by side
                    ScoreCardIndicator(
                        Modifier
                            .offset(
                                x = 3.dp - (if (player.scored > 0) 1 else 0).dp -
                                    (if (player.scored > 0 && player.cardType != 0) 4.dp else 0.dp),
                                y = 1.5.dp,
                            )
                            .align(Alignment.BottomStart),
                        player,
                        true,
                    )
                }

                // isCaptain is nullable, and null counts as not captain.
                if ((player.isCaptain ?: false)) {
                    // Padding comes before size, so the 12×10dp badge sits 2dp in from the right
                    // edge; the border uses the same rounded shape as the fill so they line up.
                    Box(
                        modifier = Modifier
                            .padding(end = 2.dp)
                            .background(color, RoundedCornerShape(2.dp))
                            .border(BorderStroke(1.dp, textColor), RoundedCornerShape(2.dp))
                            .size(12.dp, 10.dp)
                            .align(Alignment.BottomEnd)
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_captain),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.Center),
                            colorFilter = ColorFilter.tint(textColor),
                        )
                    }
                }
            }

            // Puts a 4dp gap between the shirt box and the name row.
            Spacer(modifier = Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // When present, the substitution icon comes before the name and sits 4dp away from
                // it.
                if (player.isSubstitution) {
                    Image(
                        painter = painterResource(R.drawable.ic_substitution),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .size(12.dp),
                    )
                }
                // Held to one line and ellipsized, so a long name never makes the row taller.
                Text(
                    text = player.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2,
                )
            }
        }
    }
}
