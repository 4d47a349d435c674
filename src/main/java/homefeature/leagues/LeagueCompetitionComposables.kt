/*
 * Holds one composable lambda, meant as animated-visibility content, that draws the
 * league-competition icon at 27 dp, tinted with the theme's onSurface color.
 */
package homefeature.leagues

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import icons.AppIcons
import ui.painter.rememberPainter

object LeagueCompetitionComposables {
    /**
     * Alpha is 0.32 in a light theme and 0.38 in a dark theme, so the icon is dimmed in both.
     */
    val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            painter = rememberPainter(
                AppIcons.LeagueCompetitionIcon
            ), contentDescription = "", modifier = Modifier.size(27.dp),
            colorFilter = ColorFilter.tint(
                MaterialTheme.colors.onSurface.copy(alpha = if (MaterialTheme.colors.isLight) 0.32f else 0.38f)
            )
        )
    }
}
