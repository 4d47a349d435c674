package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * The text colour that stays readable on the given background colour: black on light colours, white on dark ones.
 */
fun textColorFor(background: Color): Color = if (background.luminance() > 0.5f) Color.Black else Color.White
