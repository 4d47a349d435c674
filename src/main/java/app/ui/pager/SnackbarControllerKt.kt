/*
 * Composition local that defaults to a new, initially hidden SnackbarController when nothing
 * provides one.
 */
package app.ui.pager

import androidx.compose.runtime.compositionLocalOf

val LocalSnackbarController = compositionLocalOf { SnackbarController() }
