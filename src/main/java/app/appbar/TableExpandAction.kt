/*
 * Draws an app bar button that toggles a table between expanded and collapsed. The icon follows
 * expanded, and each tap gives a haptic pulse before calling onClick. The caller owns the state
 * and must flip expanded itself; otherwise the icon stays the same.
 */
package app.appbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belderex.core.DrawableResources
import theme.CyreZaTheme

@Composable
fun TableExpandAction(
    modifier: Modifier = Modifier,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    val hapticFeedback = LocalHapticFeedback.current
    // Remembered so the unbounded ripple keeps its press state across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // The icon swaps with expanded, but contentDescription stays the same for both.
    Image(
        painter = painterResource(
            if (expanded) DrawableResources.collapseTable else DrawableResources.expandTable,
        ),
        contentDescription = "Expand table",
        modifier = modifier
            .fillMaxHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false),
                onClick = {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    onClick()
                },
            )
            .padding(horizontal = 8.dp)
            .width(38.dp),
        colorFilter = ColorFilter.tint(CyreZaTheme.colors.primary),
    )
}
