/*
 * Composition local giving access to a TooltipState, with a TooltipState as its default.
 */
package app.ui.pager

import androidx.compose.runtime.compositionLocalOf

val tooltipStateLocal = compositionLocalOf { TooltipState() }
