package app.lazylist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.foundation.interaction.DragInteraction.Start
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.onEach
import com.google.accompanist.pager.PagerState
import ui.basics.ComposableLifecycle

@Composable
fun PagerAnalytics(
    pagerState: PagerState,
    pages: List<ScreenTracker>,
    onReset: () -> Unit = {},
) {
    var tab = remember { "select_tab" }

    LaunchedEffect(key1 = "isDragged") {
        pagerState.interactionSource.interactions.collect {
            when (it) {
                is Start -> tab = "swipe_tab"
            }
        }
    }

    // When isScrollInProgress turns false, the label returns to "select_tab", so only a swipe in progress is
    // tracked as "swipe_tab".
    LaunchedEffect(key1 = "onnScrollStopped") {
        snapshotFlow { pagerState.isScrollInProgress }
            .collect {
                if (!it)
                    tab = "select_tab"
            }
    }

    val isDragged = remember { mutableStateOf(false) }
    // Between start and stop, the current page is tracked and isDragged is true; on stop every
    // page gets onStop.
    ComposableLifecycle(
        onStart = {
            isDragged.value = true
            pages[pagerState.currentPage].onStart()
            pages[pagerState.currentPage].trackPage()
        },
        onStop = {
            isDragged.value = false
            pages.forEach { it.onStop() }
        }
    )

    // onEach runs before drop, so the first page still gets onStart and the others onStop; drop(1)
    // keeps that first page from being tracked.
    LaunchedEffect(key1 = pagerState) {
        snapshotFlow { pagerState.currentPage }
            .onEach { page ->
                pages.forEachIndexed { index, screenAnalyticsState ->
                    if (index == page)
                        screenAnalyticsState.onStart()
                    else
                        screenAnalyticsState.onStop()
                }
            }.drop(1)
            .distinctUntilChanged()
            .collect { newPage ->
                onReset()
                pages.forEachIndexed { index, screenAnalyticsState ->
                    if (index == newPage && isDragged.isDragged) {
                        screenAnalyticsState.trackPage(tab)
                    }
                }
            }
    }
    key(pages) {
        pages.forEach {
            it.Content()
        }
    }
}

/**
 * Alias for value, so isDragged.isDragged reads the lifecycle flag.
 */
private var MutableState<Boolean>.isDragged
    get() = this.value
    set(value) {
        this.value = value
    }
