/*
 * Keeps a pager's tab pages told which one is shown and reports tab changes. Whenever scrolling
 * settles, the current page is marked selected and every other page deselected; after the first
 * settled page, each new page also triggers onSelect. While the gesture area reports a drag, the
 * newly shown page also records whether a swipe or a tab select got it there.
 */
package app.ui.lists

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import app.richtext.SwipeGestureArea
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * Centralizes tab view tracking for pager-based containers.
 */
@Composable
fun PagerAnalytics(pagerState: PagerState, pages: List<TabPage>, onSelect: () -> Unit = {}) {
    // Plain variable rather than snapshot state, so writes from the effects cause no
    // recomposition.
    var source = remember { "select_tab" }
    var isDragged by remember { mutableStateOf(false) }
    // A constant key starts this collector once for the composable's lifetime.
    LaunchedEffect("isDragged") {
        pagerState.interactionSource.interactions.collect {
            if (it is DragInteraction.Start) source = "swipe_tab"
        }
    }
    SwipeGestureArea(
        onDragStart = {
            isDragged = true
            pages[pagerState.currentPage].also {
                it.onSelected()
                it.prepareSwipe()
            }
        },
        onDragEnd = {
            isDragged = false
            pages.forEach { it.onDeselected() }
        }
    )
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage to pagerState.isScrollInProgress }
            .filter { !it.second }
            .map { pair ->
                val page = pair.first
                // This runs for every settled value, the first included, while drop(1) below
                // limits onSelect and tracking to later page changes.
                pages.forEachIndexed { index, tabPage ->
                    if (index == page) {
                        tabPage.onSelected()
                    } else {
                        tabPage.onDeselected()
                    }
                }
                page
            }
            .drop(1)
            .distinctUntilChanged()
            .collect { selectedPage ->
                onSelect()
                pages.forEachIndexed { index, page ->
                    if (index == selectedPage && isDragged) {
                        page.trackSelection(source)
                    }
                }
                // Resets to the default so the next change counts as a tab select unless a drag
                // starts first.
                source = "select_tab"
            }
    }
    key(pages) {
        pages.forEach { it.Content() }
    }
}
