/*
 * Draws a player's score-card strip: a row with optional small goal and own-goal icons, then a
 * card badge. ScoreCardIndicator picks the icons from the player's counts and shifts later items
 * left so they overlap earlier ones. PenaltyCard maps the numeric card type onto a ListItemSize
 * value, and that value picks the badge's fill, border alpha and overlay image. PenaltyCard draws
 * nothing for values it does not recognise.
 */
package matchdetails.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.belderex.core.DrawableResources
import com.belderex.core.models.Player
import matchdetails.penalties.PenaltyColors
import ui.basics.DarkLightImageColors

@Composable
fun ScoreCardIndicator(
    modifier: Modifier = Modifier,
    player: Player,
    isHome: Boolean = false
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Shown only for a positive count; the home flag changes only the light-mode resource,
        // while dark mode always uses Primary.
        if (player.scored > 0)
            DarkLightImageColors(
                modifier = Modifier
                    .zIndex(2f)
                    .size(12.dp),
                lightModeResId = if (isHome) PenaltyColors.Primary else PenaltyColors.Secondary,
                darkModeResId = PenaltyColors.Primary
            )
        // When the goal icon is also present, this icon slides 4dp left beneath it (zIndex 1 under
        // 2); offset moves only the drawing, so the row still reserves the full 12dp.
        if (player.scoredOwnGoal > 0)
            DarkLightImageColors(
                modifier = Modifier
                    .offset(x = if (player.scored > 0) -(4.dp) else 0.dp)
                    .zIndex(1f)
                    .size(12.dp),
                lightModeResId = PenaltyColors.Tertiary,
                darkModeResId = PenaltyColors.Tertiary
            )

        // Moves 4dp left if either icon exists; with both, e.g. scored 1 and own goal 1, it still
        // moves only 4dp.
        PenaltyCard(
            modifier = Modifier
                .zIndex(0f)
                .offset(
                    x = if (player.scored > 0 || player.scoredOwnGoal > 0) -(4.dp) else 0.dp
                )
                .width(8.dp)
                .height(10.dp),
            penalty = player.cardTypeV2
        )
    }
}

@Composable
fun PenaltyCard(
    modifier: Modifier = Modifier,
    penalty: Int
) {
    // Values outside 4 to 6 exit before any state is remembered.
    if (penalty !in 4..6) return
    // Keyed on penalty, so the mapping is redone only when the card type changes; a value matching
    // none of the getSize results becomes -1, which makes the state's type Any.
    val size by remember(penalty) {
        mutableStateOf(
            when (penalty) {
                ListItemSize.Compact.getSize() -> ListItemSize.Compact
                ListItemSize.Large.getSize() -> ListItemSize.Large
                ListItemSize.Regular.getSize() -> ListItemSize.Regular
                else -> -1
            }
        )
    }
    // A value in range that matched no size renders nothing.
    if (size == -1) return
    val color =
        when (size) {
            ListItemSize.Large -> Color(0xffff0000)
            ListItemSize.Compact -> Color(0xffffe600)
            else -> Color(0x00000000L)
        }
    // Compact gets a fainter border (0.24) than the other sizes (0.56).
    val alpha =
        if (size == ListItemSize.Compact)
            0.24f else 0.56f

    Box(
        modifier = modifier
            .background(
                color = color,
                shape = RoundedCornerShape(2.dp)
            )
            .border(
                BorderStroke(1.dp, Color.Black.copy(alpha = alpha)),
                RoundedCornerShape(2.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Only Regular reaches the zero-alpha fill, so this image is its whole face, cropped to
        // the box's 2dp corners.
        if (size == ListItemSize.Regular)
            Image(
                painter = painterResource(DrawableResources.ic_card_yellow_red),
                contentDescription = "",
                modifier = Modifier.clip(RoundedCornerShape(2.dp)),
                contentScale = ContentScale.Crop
            )
    }
}
