package ui.basics

import androidx.compose.foundation.Image
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.rememberAsyncImagePainter

/**
 * Composable that displays an image that changes depending on the current theme.
 *
 * @param modifier Modifier to apply to the Image composable.
 * @param data Pair of two images of type T.
 * @param contentDescription Content description for accessibility purposes.
 * @param isDark If true, displays the first image in the pair, otherwise displays the second image.
 */
@Composable
fun <T> DarkLightImage(
    modifier: Modifier = Modifier,
    data: Pair<T, T>,
    contentDescription: String = "",
    isDark: Boolean = !MaterialTheme.colors.isLight,
) {
    // The pair is ordered dark first, then light. For example, with data = dark to light, a light
    // theme shows light.
    val value = if (isDark) data.first else data.second
// Composable that displays an image
    Image(
        painter = rememberAsyncImagePainter(value),
        contentDescription = contentDescription,
        modifier = modifier
    )
}

/**
 * Composable that displays an image that changes depending on the current theme.
 *
 * @param modifier Modifier to apply to the Image composable.
 * @param light Image to display in light theme.
 * @param dark Image to display in dark theme.
 * @param contentDescription Content description for accessibility purposes.
 */
@Composable
fun <T> DarkLightImage(
    modifier: Modifier = Modifier,
    light: T,
    dark: T,
    contentDescription: String = "",
) {
    // Parameters here are ordered light then dark, the reverse of the Pair overload. A theme
    // switch passes a different model, so the painter loads the other image.
    val value = if (MaterialTheme.colors.isLight) light else dark
// Composable that displays an image
    Image(
        painter = rememberAsyncImagePainter(value),
        contentDescription = contentDescription,
        modifier = modifier
    )
}

/**
 * Returns a value that depends on the current theme.
 *
 * @param light Value to return in light theme.
 * @param dark Value to return in dark theme.
 * @return Value of type T that depends on the current theme.
 */
@Composable
fun <T> theme(light: T, dark: T): T =
    if (MaterialTheme.colors.isLight) light else dark
