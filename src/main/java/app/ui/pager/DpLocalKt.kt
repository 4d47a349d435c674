/*
 * Composition local for a Dp value that reads 0.dp when nothing provides one.
 */
package app.ui.pager

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.dp

val localDp = compositionLocalOf { 0.dp }
