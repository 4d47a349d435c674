/*
 * Draws an expand/collapse indicator icon at 24 dp, with the drawable chosen by the isExpanded
 * flag.
 */
package ui.basics

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.belderex.core.DrawableResources
import theme.AppTheme

object ExpandCollapseButtonContent {

    @Composable
    fun drawExpandCollapseButton(
        scope: AnimatedContentScope,
        isExpanded: Boolean
    ) {
        // true selects DrawableResources.expandedIcon, false selects collapsedIcon.
        val painter = painterResource(if (isExpanded) DrawableResources.expandedIcon else DrawableResources.collapsedIcon)

        // The tint replaces the drawable's own colors with the theme accent while keeping its
        // shape.
        Image(
            painter = painter,
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.accent),
        )
    }
}
