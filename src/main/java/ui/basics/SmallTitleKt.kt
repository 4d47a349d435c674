/*
 * Shows a section heading in the theme's h3 style, colored onSurface, with 16 dp padding at start,
 * top and bottom but none at the end.
 */
package ui.basics

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SmallTitle(text: String) = Text(
    text = text,
    modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
    style = MaterialTheme.typography.h3.copy(color = MaterialTheme.colors.onSurface)
)
