package app.ui.pager

/**
 * Position and size of a tooltip anchor, defaulting to a 100 by 100 box at the origin.
 */
data class TooltipPosition(
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 100,
    val height: Int = 100,
)
