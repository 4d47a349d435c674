/*
 * Composition local for an index that reads -1 when nothing provides one.
 */
package app.ui.pager

import androidx.compose.runtime.compositionLocalOf

val LocalIndex = compositionLocalOf { -1 }
