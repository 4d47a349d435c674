/*
 * Keeps one composable lambda that draws the info vector icon tinted with the theme's onSurface
 * colour, with no arguments.
 */
package matchdetails.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import com.belderex.core.R

internal object MatchInfoCardSingletons {
    /**
     * The tint alpha depends on the palette: 0.32 when the theme is light and 0.38 when it is
     * dark.
     */
    val infoCardLambda: @Composable () -> Unit = {
        androidx.compose.foundation.Image(
            painter = androidx.compose.ui.res.painterResource(id = R.drawable.vector_info_icon),
            contentDescription = "",
            colorFilter = ColorFilter.tint(
                color = MaterialTheme.colors.onSurface.copy(
                    alpha = if (MaterialTheme.colors.isLight) 0.32f else 0.38f,
                ),
            ),
        )
    }
}
