package ui

import androidx.compose.runtime.compositionLocalOf

/**
 * The collapsing toolbar's current height and the bottom edge of its layout, both in px.
 */
data class ToolbarHeights(val toolbarHeightPx: Int, val layoutBottomPx: Int)

/** Whether the collapsing toolbar above is fully expanded; true where no toolbar provides it. */
val LocalIsToolbarExpanded = compositionLocalOf { true }

/** The collapsing toolbar's heights; zero where no toolbar provides them. */
val LocalToolbarHeights = compositionLocalOf { ToolbarHeights(0, 0) }
