/*
 * Lays out a header above content that slides down by the current toolbar height, and lets
 * vertical drags and nested scrolls shrink that toolbar from its expanded height to its collapsed
 * height, each including the status bar. The one piece of shared state is toolbarOffset, which
 * runs from zero down to minus the height difference. scrollableState is the only writer, and the
 * nested scroll connection routes scroll deltas into it. Derived states turn the offset into the
 * visible height and an expanded fraction, which reach the header and content through composition
 * locals.
 */
package matchdetails.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.max
import ui.LocalIsToolbarExpanded
import ui.LocalToolbarHeights
import ui.ToolbarHeights
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * With no provider, readers see 1f, which means fully expanded.
 */
val LocalExpandedFraction = compositionLocalOf(defaultFactory = OneFloatProvider)

/**
 * With no provider this falls back to 0 as an Int, the same type that CollapsingToolbar provides.
 */
val LocalMaxToolbarHeight = compositionLocalOf(defaultFactory = ZeroOffsetProvider)

val LocalMinToolbarHeight = compositionLocalOf(defaultFactory = ZeroIntProvider)

@Composable
fun CollapsingToolbar(
    modifier: Modifier = Modifier,
    collapsingHeaderDetails: CoachesCardLayoutState,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val currentContext = LocalContext.current
    val statusBarPadding = WindowInsets.statusBars.asPaddingValues()

    // The larger of the status bar dimension resource and the inset reported by the window
    val statusBarHeight = remember {
        // Both lookups run only once, because remember has no keys.
        val resourceId = currentContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeightInPx = currentContext.resources.getDimensionPixelSize(resourceId)
        max(with(density) { statusBarHeightInPx.toDp() }, statusBarPadding.calculateTopPadding())
    }

    val statusBarHeightPx = remember { with(density) { statusBarHeight.toPx() }.roundToInt() }

    val maxToolbarHeightPx by remember(collapsingHeaderDetails.expandedHeight) {
        derivedStateOf {
            // For example, expandedHeight 200dp at density 2 with a 48px status bar gives 448f.
            with(density) { collapsingHeaderDetails.expandedHeight.roundToPx() }.toFloat() + statusBarHeightPx
        }
    }

    val minToolbarHeightPx by remember(collapsingHeaderDetails.collapsedHeight) {
        derivedStateOf {
            with(density) { collapsingHeaderDetails.collapsedHeight.roundToPx() }.toFloat() + statusBarHeightPx
        }
    }

    var toolbarOffset by remember { mutableStateOf(0f) }

    val scrollableState = rememberScrollableState { delta ->
        val newOffset = toolbarOffset + delta
        // The offset can never be positive, and it can never fall below the
        // collapsed-minus-expanded difference; with max 448 and min 160 that range is [-288, 0].
        val clampedOffset = newOffset.coerceIn(-maxToolbarHeightPx + minToolbarHeightPx, 0f)
        val consumed = clampedOffset - toolbarOffset
        toolbarOffset = clampedOffset
        // When the clamp cuts the delta, only the part actually applied is reported. For example,
        // offset -280 with delta -20 clamps to -288, so it returns -8 and the other -12 stays
        // available; an unclamped delta is returned whole.
        if (newOffset - clampedOffset != 0f) consumed else delta
    }

    val nestedScrollDispatcher = remember { NestedScrollDispatcher() }

    // Collapses the toolbar before the content scrolls up and expands it after the content has scrolled down
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Upward scrolls, which have negative y, collapse the toolbar before the child list
             * moves, and the child receives only what is left over.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                return if (available.y < 0f) {
                    Offset(0f, scrollableState.dispatchRawDelta(available.y))
                } else {
                    Offset.Zero
                }
            }

            /**
             * Downward scroll that the child could not use, such as when it is already at its top,
             * expands the toolbar.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                return if (available.y > 0f) {
                    Offset(0f, scrollableState.dispatchRawDelta(available.y))
                } else {
                    Offset.Zero
                }
            }
        }
    }

    // A change to the expanded height animates instead of jumping.
    val animatedMaxToolbarHeightPx by animateFloatAsState(maxToolbarHeightPx)

    val toolbarHeightPx by remember(animatedMaxToolbarHeightPx) {
        // An offset of 0 gives the full animated height, and an offset of -288 on 448 gives 160.
        derivedStateOf { (animatedMaxToolbarHeightPx - abs(toolbarOffset)).roundToInt() }
    }

    val toolbarHeight by remember {
        derivedStateOf { with(density) { toolbarHeightPx.toDp() } }
    }

    val expandedFraction by remember {
        derivedStateOf {
            // The percent factors cancel, so the result is 1 minus the collapsed share, floored at
            // 0; an offset of -144 over a 288 range gives 0.5.
            val collapsedFraction = abs(toolbarOffset) / (maxToolbarHeightPx - minToolbarHeightPx)
            val percent = 100f
            maxOf(0f, 1f - collapsedFraction * percent / percent)
        }
    }

    var layoutBottomPx by remember { mutableStateOf(0) }

    val toolbarHeights by remember {
        derivedStateOf { ToolbarHeights(toolbarHeightPx, layoutBottomPx) }
    }

    Box(
        modifier = modifier
            .onGloballyPositioned {
                // This is the bottom edge in root coordinates, and it is bundled with the toolbar
                // height into ToolbarHeights.
                layoutBottomPx = (it.positionInRoot().y + it.size.height).roundToInt()
            }
            .fillMaxWidth()
            .fillMaxHeight()
            .scrollable(scrollableState, Orientation.Vertical)
            .nestedScroll(nestedScrollConnection, nestedScrollDispatcher)
    ) {
        val isExpanded by remember(expandedFraction) {
            // This is true only while the offset is exactly 0.
            derivedStateOf { expandedFraction == 1f }
        }

        CompositionLocalProvider(
            LocalIsToolbarExpanded provides isExpanded,
            LocalMaxToolbarHeight provides maxToolbarHeightPx.roundToInt(),
            LocalMinToolbarHeight provides minToolbarHeightPx.roundToInt(),
            LocalToolbarHeights provides toolbarHeights,
            LocalExpandedFraction provides expandedFraction
        ) {
            Box(
                modifier = Modifier
                    .padding(bottom = collapsingHeaderDetails.collapsedHeight + statusBarHeight)
                    .offset { IntOffset(0, toolbarHeightPx) }
            ) {
                content()
            }
        }

        // The header is composed last, so it draws over the content. Of these locals it receives
        // only the expanded fraction.
        CompositionLocalProvider(LocalExpandedFraction provides expandedFraction) {
            header()
        }
    }
}
