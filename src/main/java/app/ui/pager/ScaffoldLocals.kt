package app.ui.pager

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * What the app scaffold provides to every screen: the tooltip state, the stored tooltip anchor
 * positions and the side padding that centres content on wide screens. The defaults are used
 * only where no scaffold provides them.
 */
val LocalTooltipState = compositionLocalOf { TooltipState() }

val LocalTooltipPositionStore = compositionLocalOf { TooltipPositionStore() }

val LocalSidePadding = compositionLocalOf<Dp> { 0.dp }
