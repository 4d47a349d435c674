/*
 * Holds three composable lambdas scoped to AnimatedVisibilityScope, so each serves as the content
 * of an animated-visibility block. They draw a centered delete icon, a tinted favorite-section
 * icon and a divider.
 */
package homefeature.leagues

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import ui.basics.Divider
import icons.AppIcons
import ui.painter.rememberPainter

object FavoriteSectionComposables {

    val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // The 16 dp start padding shifts the icon right of center within its box.
            DeleteIcon(Modifier.padding(start = 16.dp))
        }
    }
    /**
     * Tint alpha follows the theme: onSurface at 0.87 in a light theme and 0.38 in a dark theme.
     * The icon is sized to 24 dp after 16 dp of end padding.
     */
    val lambda2: @Composable AnimatedVisibilityScope.() -> Unit = {
        Image(
            painter = rememberPainter(AppIcons.FavoriteSectionIcon),
            contentDescription = "",
            modifier = Modifier.padding(end = 16.dp).size(24.dp),
            colorFilter = ColorFilter.tint(
                MaterialTheme.colors.onSurface.copy(alpha = if (MaterialTheme.colors.isLight) 0.87f else 0.38f)
            )
        )
    }
    val lambda3: @Composable AnimatedVisibilityScope.() -> Unit = {
        Divider()
    }
}
