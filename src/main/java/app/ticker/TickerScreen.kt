/*
 * Shows a match's live ticker as a refreshable list, with auto-scroll on new events, a one-time
 * jump to a requested event, a scroll-to-top button and a new-events button. TickerScreen starts
 * loading through TickerViewModel and feeds its events into UniversalList under the key
 * "match_live_ticker", which is also used for the screen state, list registration and the
 * scroll-to-top controller. One LazyListState is shared by every effect, by IsHeaderFullyExpanded
 * and by isScrolledToBottom. The scrollToEventId state links the collector that receives jump
 * requests, the layout effect that performs the jump, and the list's alpha.
 */
package app.ticker

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belderex.matchdetails.compose.ticker.TickerEntryTextListItem
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import app.ui.buttons.ScrollToTopButton
import app.ui.header.LocalBottomInset
import app.ui.header.LocalHeaderExpansion
import app.ads.UniversalList
import app.ui.refresh.LocalRefreshEnabled
import app.ui.refresh.RefreshableContainer
import app.ui.scrolling.LocalScrollToTopController
import app.ui.scrolling.RegisterScrollableList
import app.ui.state.LocalListScrolling
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Reports to the view model whether the list sits at its top and the header is almost fully
 * expanded. Both conditions must hold.
 */
@Composable
fun IsHeaderFullyExpanded(listState: LazyListState, tickerViewModel: TickerViewModel) {

    // derivedStateOf makes readers update only when the boolean flips, not on every scrolled
    // pixel. For example, index 0 at offset 15 gives true and offset 21 gives false.
    val isHeaderFullyExpanded by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset <= 20
        }
    }

    val isHeaderVisible = LocalHeaderExpansion.current > 0.95f

    // Keyed on both booleans, so the view model gets the combined value once each time either one
    // changes.
    LaunchedEffect(isHeaderFullyExpanded, isHeaderVisible) {
        tickerViewModel.setHeaderExpanded(isHeaderFullyExpanded && isHeaderVisible)
    }

}

/**
 * Exposes whether the list is currently being scrolled to all content through LocalListScrolling.
 */
@Composable
fun ScrollStateProvider(listState: LazyListState, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalListScrolling provides listState.isScrollInProgress) {
        content()
    }
}

/**
 * Returns false when nothing is visible or the last visible item is index 0. Otherwise it is true
 * only if the last visible index equals totalItemsCount - 1, e.g. index 9 of 10 items.
 */
fun LazyListState.isScrolledToBottom(): Boolean {
    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()

    return if (lastVisibleItem != null && lastVisibleItem.index == 0) {
        false
    } else {
        val lastItem = layoutInfo.visibleItemsInfo.lastOrNull()
        lastItem != null && lastItem.index == layoutInfo.totalItemsCount - 1
    }
}

@Composable
fun TickerScreen(
    matchId: Int,
    eventTime: Long,
    listState: LazyListState = rememberLazyListState(),
    model: UniversalListViewModel = viewModel(),
    scope: CoroutineScope = rememberCoroutineScope()
) {
    val scrollToTopController = LocalScrollToTopController.current
    val tickerViewModel: TickerViewModel = viewModel()
    val matchDetailsViewModel: MatchDetailsViewModel = viewModel()
    val tickerResource by tickerViewModel.tickerData.observeAsState()
    // Holds the loading indicator and sticky footer for this list key.
    val screenState = model.getScreenState("match_live_ticker")
    var stickyFooterHeight by remember { mutableStateOf(0.dp) }
    // Runs after every successful recomposition.
    SideEffect {
        Log.d("SCROLLL", "ticker page has recomposed")
    }

    // The key joins matchId and eventTime, so loading restarts only when either changes. The inner
    // launch collects loading alongside the load call and is cancelled with the effect.
    LaunchedEffect("ticker_${matchId}_$eventTime") {
        tickerViewModel.load(matchId = matchId, eventTime = eventTime)
        launch {
            tickerViewModel.loading.collect {
                model.getScreenState("match_live_ticker").loadingIndicator.setLoading(it)
            }
        }
    }

    // Collects for the composition's lifetime. A visible footer with ad height 50 gives 74.dp. A
    // hidden footer or one with no height gives 40.dp.
    LaunchedEffect("stickyFooterHeight") {
        screenState.stickyFooter.state
            .map { it.isVisible to it.ad?.height }
            .collect { (visible, height) ->
                stickyFooterHeight =
                    if (visible && height != null) height.dp + 24.dp else 40.dp
            }
    }

    // Before LiveData emits, this starts from its current value or an empty list.
    val events by tickerViewModel.events.observeAsState(tickerViewModel.events.value ?: emptyList())
    // Snapshot state, so writes from the effects below trigger recomposition and the alpha in
    // UniversalList follows the pending jump.
    var scrollToEventId by remember { mutableStateOf(-1) }

    LaunchedEffect("scrollToEventId") {
        matchDetailsViewModel.scrollToEventId.collect { scrollToEventId = it }
    }

    val density = LocalDensity.current
    // Re-checks each time the number of visible items changes, so the jump waits until items are
    // laid out. For example, id 42 at index 5 scrolls to item 5 with a 16dp offset in pixels. The
    // id is cleared even when no entry matches, so a missing event cannot leave the list
    // invisible.
    LaunchedEffect("layoutInfo") {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.size }.collect {
            if (events.isNotEmpty() && scrollToEventId != -1) {
                val index = events.indexOfFirst {
                    it is TickerEntryTextListItem && it.matchEventId == scrollToEventId
                }
                if (index != -1) {
                    listState.scrollToItem(index, with(density) { 16.dp.roundToPx() })
                }
                scrollToEventId = -1
            }
        }
    }

    val refreshing by tickerViewModel.isRefreshing.observeAsState(false)
    // Registers the list under this key so the scroll-to-top controller can scroll it.
    RegisterScrollableList(listState, "match_live_ticker")

    // snapshotFlow emits only changed values, so the count resets once each time the first visible
    // index becomes 0.
    LaunchedEffect("firstVisibleIndex") {
        snapshotFlow { listState.firstVisibleItemIndex }.collect {
            if (it == 0) {
                tickerViewModel.resetNewEvents()
            }
        }
    }

    val newEventsCount by tickerViewModel.newEventsCount.collectAsState(0)

    Box(modifier = Modifier.fillMaxSize()) {
        // Treated as enabled until the flow first emits.
        val autoScrollEnabled by tickerViewModel.autoScrollEnabled.collectAsState(true)
        // Set to false while an auto-scroll is running, which keeps the new-events button hidden.
        var newEventsButtonAllowed by remember { mutableStateOf(true) }
        val refreshEnabled = LocalRefreshEnabled.current

        // The current match status is passed to refresh and may be null.
        RefreshableContainer(
            refreshing,
            listState,
            refreshEnabled = refreshEnabled,
            onRefresh = {
                tickerViewModel.refresh(true, matchDetailsViewModel.matchLiveData.value?.data?.status, false)
            }
        ) {
            ScrollStateProvider(listState) {
                IsHeaderFullyExpanded(listState, tickerViewModel)

                // Restarts on every new events list. If a newer list cancels this effect
                // mid-scroll, the button flag stays false until a later run completes or finds
                // auto-scroll disabled.
                LaunchedEffect(events) {
                    Log.d("TICKERR", "Scrolling to 0 if($autoScrollEnabled)")
                    // The flag is read once when the effect starts. If auto-scroll is off, the
                    // list stays where it is and the button may show.
                    if (!autoScrollEnabled) {
                        newEventsButtonAllowed = true
                        return@LaunchedEffect
                    }
                    // The button is hidden before the count resets and stays hidden through the 50
                    // ms wait and the animated scroll.
                    newEventsButtonAllowed = false
                    tickerViewModel.resetNewEvents()
                    delay(50)
                    listState.animateScrollToItem(0)
                    newEventsButtonAllowed = true
                }

                // The key is Unit, so collection runs for as long as this content stays composed.
                // Each refresh event waits 200 ms, records the current new-events count and then
                // scrolls to the top.
                LaunchedEffect(Unit) {
                    tickerViewModel.refreshEvents.collect {
                        delay(200)
                        tickerViewModel.tracker.trackTickerEvent(
                            "refresh_btn_clicked",
                            tickerViewModel.eventTime,
                            tickerViewModel.matchId,
                            matchDetailsViewModel.matchLiveData.value?.data?.status,
                            newEventsCount = newEventsCount
                        )
                        scrollToTopController.scrollToTop("match_live_ticker")
                    }
                }

                // Hidden until a pending jump to an event has been performed
                UniversalList(
                    Modifier.alpha(if (scrollToEventId != -1 && events.isNotEmpty()) 0f else 1f),
                    events,
                    listState,
                    "match_live_ticker",
                    pullRefreshEnabled = false,
                    isNested = false,
                    resource = tickerResource,
                    bottomInset = LocalBottomInset.current,
                    contentPadding = PaddingValues(top = 16.dp, bottom = 16.dp)
                )
            }
        }

        // Keys are absolute item indices, filled in as layouts arrive.
        val itemHeights = remember { LinkedHashMap<Int, Int>() }
        // Remembered across recompositions and written only by the layout effect below.
        var showScrollToTop by remember { mutableStateOf(false) }
        val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels

        // The scroll-to-top button appears once the content above the first visible item exceeds a quarter of the screen
        LaunchedEffect("onVisibleItemsChange") {
            // Heights come from items already measured, and indices never seen count as 0. With a
            // 2000px screen the threshold is 500, so three 200px items above index 3 sum to 600
            // and show the button. From index 100 onward the button shows without summing.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo }.collect { visibleItems ->
                val firstIndex = listState.firstVisibleItemIndex
                if (firstIndex < 100) {
                    visibleItems.forEach { item ->
                        itemHeights[item.index] = item.size
                    }
                    var scrolledHeight = 0
                    for (i in 0 until firstIndex) {
                        scrolledHeight += itemHeights[i] ?: 0
                    }
                    showScrollToTop = scrolledHeight > screenHeight * 0.25f
                } else {
                    showScrollToTop = true
                }
            }
        }

        // The button slides in from its own width to the right. It exits on a soft spring with
        // stiffness 50.
        AnimatedVisibility(
            visible = showScrollToTop,
            modifier = Modifier.align(Alignment.BottomEnd),
            enter = slideIn { IntOffset(it.width, 0) } + fadeIn(),
            exit = slideOut(spring(stiffness = 50f)) { IntOffset(it.width, 0) } + fadeOut()
        ) {
            // The scroll runs in a coroutine, so tracking is called right away rather than after
            // the scroll ends.
            ScrollToTopButton(stickyFooterHeight, onClick = {
                scope.launch {
                    scrollToTopController.scrollToTop("match_live_ticker")
                }
                tickerViewModel.tracker.trackTickerEvent(
                    "scroll_to_top_btn_clicked",
                    tickerViewModel.eventTime,
                    tickerViewModel.matchId,
                    matchDetailsViewModel.matchLiveData.value?.data?.status,
                    newEventsCount = newEventsCount
                )
            })
        }

        // Hidden whenever there are no new events or an auto-scroll is under way.
        AnimatedVisibility(
            visible = newEventsCount > 0 && newEventsButtonAllowed,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = slideIn { IntOffset(0, -it.height / 2) } + fadeIn(),
            exit = slideOut { IntOffset(0, -it.height / 2) } + fadeOut()
        ) {
            // Because it sits inside the animated content, this runs each time the button enters
            // composition. That is once per time the button is shown.
            LaunchedEffect(Unit) {
                tickerViewModel.tracker.trackTickerEvent(
                    "new_events_btn_shown",
                    tickerViewModel.eventTime,
                    tickerViewModel.matchId,
                    matchDetailsViewModel.matchLiveData.value?.data?.status,
                    newEventsCount = newEventsCount
                )
            }
            // Inside the coroutine, the count resets only after the scrollToTop call returns.
            NewEventsButton(count = newEventsCount, onClick = {
                scope.launch {
                    scrollToTopController.scrollToTop("match_live_ticker")
                    tickerViewModel.resetNewEvents()
                }
                tickerViewModel.tracker.trackTickerEvent(
                    "new_events_btn_clicked",
                    tickerViewModel.eventTime,
                    tickerViewModel.matchId,
                    matchDetailsViewModel.matchLiveData.value?.data?.status,
                    newEventsCount = newEventsCount
                )
            })
        }
    }

    // The derived state changes only when reaching the bottom flips. The effect below therefore
    // tracks once per arrival at the bottom and skips leaving it.
    val isScrolledToBottom by remember { derivedStateOf { listState.isScrolledToBottom() } }
    LaunchedEffect(isScrolledToBottom) {
        if (isScrolledToBottom) {
            tickerViewModel.tracker.trackTickerEvent(
                "scrolled_to_bottom",
                tickerViewModel.eventTime,
                tickerViewModel.matchId,
                matchDetailsViewModel.matchLiveData.value?.data?.status
            )
        }
    }

}
