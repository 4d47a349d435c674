package app.lazylist

import androidx.compose.runtime.compositionLocalOf

/**
 * The event bus the app scaffold provides; the default is used only where none is provided.
 */
val LocalStringEventBus = compositionLocalOf { StringEventBus() }
