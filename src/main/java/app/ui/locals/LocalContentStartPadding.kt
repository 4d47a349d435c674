package app.ui.locals

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.dp

/** Where a screen's content, and the app bar's title, start. */
val LocalContentStartPadding = compositionLocalOf { 72.dp }
