package app.ui.locals

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

/** Where screen content (the app bar's title) starts: 72dp, the keyline after a 56dp back button and 16dp. */
val LocalContentStartPadding = staticCompositionLocalOf { 72.dp }
