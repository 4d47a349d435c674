/*
 * Holds one composable lambda for an animated-visibility block that shows its String argument as a
 * text button.
 */
package homefeature.leagues

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import ui.basics.TextButton

object FavoritesHeaderComposables {
    val lambda1: @Composable AnimatedVisibilityScope.(String) -> Unit = { it: String ->
        TextButton(text = it)
    }
}
