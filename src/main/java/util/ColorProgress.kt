package util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/** The ARGB int of a Compose colour given by its packed 64-bit value (Color.value as a Long). */
fun colorToInt(packed: Long): Int = Color(packed.toULong()).toArgb()

/** [progress] rescaled so that [start] gives 0 and 1 gives 1, kept within 0..1. */
fun scaledProgress(progress: Float, start: Float): Float = ((progress - start) / (1f - start)).coerceIn(0f, 1f)
