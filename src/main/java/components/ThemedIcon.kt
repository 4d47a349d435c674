package components

import androidx.compose.foundation.Image
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * A drawable in two shades: [lightIcon] (a light shape) is drawn in the dark theme and [darkIcon] in the
 * light theme, the same pairing as ui.basics.AsyncImage's placeholders.
 */
@Composable
fun ThemedIcon(modifier: Modifier = Modifier, lightIcon: Int, darkIcon: Int, contentDescription: String) {
    Image(
        painter = painterResource(if (MaterialTheme.colors.isLight) darkIcon else lightIcon),
        contentDescription = contentDescription,
        modifier = modifier
    )
}
