/*
 * Draws the live icon as a tappable app bar action, tinted with the theme's primary colour and
 * dimmed when not enabled.
 */
package app.appbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource
import com.belderex.core.DrawableResources
import theme.CyreZaTheme

@Composable
fun LiveToggleAction(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Remembered so the unbounded ripple keeps its press state across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // enabled only sets the opacity, to 1 or 0.38; the tap reaches onClick in both states, so the
    // caller decides what a tap does when disabled. clickable comes before padding, so the 16 dp
    // padding counts as part of the touch area.
    Image(
        painter = painterResource(DrawableResources.live),
        contentDescription = "Live",
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false),
                onClick = onClick,
            )
            .alpha(if (enabled) 1f else 0.38f)
            .fillMaxHeight()
            .padding(horizontal = 16.dp)
            .width(24.dp),
        colorFilter = ColorFilter.tint(CyreZaTheme.colors.primary)
    )
}
