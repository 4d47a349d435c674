package locals

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The screens' spacing: [horizontalPadding] at a list's sides, [screenPadding] around a screen's content. */
class ScreenSpacing(val horizontalPadding: Dp = 16.dp, val screenPadding: Dp = 16.dp)

val LocalDp = staticCompositionLocalOf { ScreenSpacing() }
