package app.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/** The colour as the ARGB int that android.graphics and ColorUtils take. */
fun toArgbInt(color: Color): Int = color.toArgb()
