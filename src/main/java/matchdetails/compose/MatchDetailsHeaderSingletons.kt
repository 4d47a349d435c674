/*
 * Keeps one composable lambda that renders a given string as Text in the theme's onSurface colour
 * at 56% alpha, callable within an AnimatedVisibilityScope.
 */
package matchdetails.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

internal object MatchDetailsHeaderSingletons {
    val headerTextLambda: @Composable AnimatedVisibilityScope.(String) -> Unit = { text ->
        androidx.compose.material.Text(
            text = text,
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f),
        )
    }
}
