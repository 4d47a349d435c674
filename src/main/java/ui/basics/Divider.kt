package ui.basics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A composable function that displays a thin horizontal divider.
 *
 * @param modifier Modifier for the divider.
 * @param color Color of the divider.
 */
@Composable
fun Divider(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.onSurface.copy(
        // same alpha in light and dark theme
        alpha = if (MaterialTheme.colors.isLight) 0.08f else 0.08f
    ),
) {

    // The divider is always 1.dp tall and full width. With the same alpha in both themes, only
    // onSurface changes its colour.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(color = color)
    )
}
