/*
 * Composition local whose default is a fresh holder with no NavController set.
 */
package app.ui.pager

import androidx.compose.runtime.compositionLocalOf

val LocalNavController = compositionLocalOf { NavControllerHolder() }
