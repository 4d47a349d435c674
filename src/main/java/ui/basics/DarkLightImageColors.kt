package ui.basics

import androidx.compose.foundation.Image
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * An icon drawn from one of two drawables: the light one while the theme is light, the dark one otherwise.
 */
@Composable
fun DarkLightImageColors(modifier: Modifier = Modifier, lightModeResId: Int, darkModeResId: Int) {
    Image(
        painter = painterResource(if (MaterialTheme.colors.isLight) lightModeResId else darkModeResId),
        contentDescription = null,
        modifier = modifier,
    )
}

/**
 * An icon from a (light, dark) pair of drawables: the dark one on a red or dark background (onRed), the light one
 * otherwise.
 */
@Composable
fun DarkLightImage(modifier: Modifier = Modifier, icons: Pair<Int, Int>, onRed: Boolean) {
    Image(
        painter = painterResource(if (onRed) icons.second else icons.first),
        contentDescription = null,
        modifier = modifier,
    )
}
