package app.ui.pager

import androidx.compose.runtime.compositionLocalOf

/**
 * The names the app scaffold provides its tooltip state and side padding under; they are the
 * same locals the screens read as tooltipStateLocal and localDp. The stored tooltip anchor
 * positions have a default that is used only where no scaffold provides them.
 */
val LocalTooltipState = tooltipStateLocal

val LocalSidePadding = localDp

val LocalTooltipPositionStore = compositionLocalOf { TooltipPositionStore() }
