/*
 * Builds a live ticker screen in Compose: it loads entries through TickerViewModel, shows them in
 * a UniversalList inside a pull-to-refresh wrapper, and overlays a scroll-to-top button and a
 * new-events button. Several LaunchedEffects watch the shared listState through snapshotFlow: one
 * jumps to an event requested via matchIdFlow, one calls markAllSeen at the top, and one decides
 * when the scroll-to-top button shows. Every scroll-to-top request goes through
 * ScrollToTopRequests under the key "live_ticker", which RegisterScrollableList binds to
 * listState.
 */
package matchdetails.ticker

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
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import matchdetails.compose.LocalMinToolbarHeight
import matchdetails.compose.LocalExpandedFraction
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import refresh.LocalPullRefreshEnabled as LocalSwipeRefreshEnabled
import ui.basics.CustomSwipeRefresh
import navigation.ScrollToTopRequests
import navigation.ScrollToTopHandler as RegisterScrollableList
import com.belderex.ui.universal_list.LocalListInteractionSource
import kotlinx.coroutines.flow.filter
import ui.universallist.UniversalList
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Enables live updates of the ticker only while the list header and the toolbar are fully expanded.
 */
@Composable
fun IsHeaderFullyExpanded(listState: LazyListState, tickerViewModel: TickerViewModel) {
    // The 20 px tolerance counts small offsets as expanded: index 0 at offset 15 counts, offset 25
    // does not.
    val isHeaderFullyExpanded by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset <= 20 } }
    // A fraction of 0.96 counts as expanded, 0.95 does not.
    val isToolbarExpanded = LocalExpandedFraction.current > 0.95f
    // Keyed on both booleans, so setLiveEnabled runs only when one of them flips, not on every
    // recomposition.
    LaunchedEffect(isHeaderFullyExpanded, isToolbarExpanded) { tickerViewModel.setLiveEnabled(isHeaderFullyExpanded && isToolbarExpanded) }
}

@Composable
fun ScrollStateProvider(listState: LazyListState, content: @Composable () -> Unit) {
    // Descendants reading LocalListInteractionSource get this list's interaction source.
    CompositionLocalProvider(LocalListInteractionSource provides listState.interactionSource) {
        content()
    }
}

/**
 * Ticker page with pull to refresh, a scroll-to-top button and a button for newly arrived events.
 */
@Composable
fun TickerPage(
    ticker: Int,
    id: Long,
    listState: LazyListState = rememberLazyListState(),
    universalListViewModel: UniversalListViewModel = viewModel(),
    coroutineScope: CoroutineScope = rememberCoroutineScope()
) {
    val scrollToTopController = ScrollToTopRequests
    // viewModel here is the Hilt hiltViewModel under an alias.
    val tickerViewModel: TickerViewModel = viewModel()
    val matchDetailsViewModel: MatchDetailsViewModel = viewModel()

    val tickerResponse by tickerViewModel.tickerResponseLiveData.observeAsState()

    SideEffect { Log.d("SCROLLL", "ticker page has recomposed") }

    // The key joins both arguments, e.g. ticker 3 and id 42 give "ticker_3_42", so loading reruns
    // only when either changes.
    LaunchedEffect("ticker_" + ticker + "_" + id) {
        tickerViewModel.loadMatchDetails(competitionId = ticker, matchId = id)
    }

    // Starts from the LiveData's current value, or an empty list when it has none.
    val tickerEntries by tickerViewModel.tickersValue.observeAsState(tickerViewModel.tickersValue.value ?: emptyList())

    // -1 means no pending jump to an event; while it is set and entries exist, the list is drawn
    // invisible.
    var scrollToEventId by remember { mutableStateOf(-1) }

    // A constant key keeps this collection running for as long as the page is composed.
    LaunchedEffect("scrollToEventId") {
        matchDetailsViewModel.matchIdFlow.collect { scrollToEventId = it }
    }

    val density = LocalDensity.current

    // Once the list has laid out, jump to the requested event and forget the request.
    LaunchedEffect("layoutInfo") {
        // Fires whenever the number of visible items changes, that is after a layout; the
        // delegated reads inside give the current entries and request.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.size }.collect {
            if (tickerEntries.isNotEmpty() && scrollToEventId != -1) {
                val index = tickerEntries.indexOfFirst { item -> item is TickerEntryTextListItem && item.matchEventId == scrollToEventId }
                if (index != -1) {
                    // Leaves a 16 dp gap above the target, e.g. 32 px at density 2.0.
                    listState.animateScrollToItem(index, with(density) { 16.dp.roundToPx() })
                }
                // Cleared even when the id is not found, otherwise the list would stay at alpha 0.
                scrollToEventId = -1
            }
        }
    }

    val isRefreshing by tickerViewModel.tempGoalLoadingValue.observeAsState(false)

    // Binds listState to the "live_ticker" key that every request below uses.
    RegisterScrollableList(listState, "live_ticker")

    LaunchedEffect("firstVisibleIndex") {
        snapshotFlow { listState.firstVisibleItemIndex }.collect {
            // Runs each time the first visible index returns to 0, including the first emission.
            if (it == 0) {
                tickerViewModel.markAllSeen()
            }
        }
    }

    // Shows 0 until the flow emits.
    val newEventsCount by tickerViewModel.refreshCounterFlow.collectAsState(0)

    Box(Modifier.fillMaxSize()) {
        // Defaults to true, so the first loaded entries also trigger the jump to the top.
        val autoScrollToTop by tickerViewModel.tempGoalFlowValue.collectAsState(true)
        // False only while the automatic jump below is running; the new-events button stays hidden
        // meanwhile.
        var scrollSettled by remember { mutableStateOf(true) }

        CustomSwipeRefresh(
            isRefreshing,
            listState,
            isEnabled = LocalSwipeRefreshEnabled.current,
            onRefresh = {
                tickerViewModel.refresh(true, matchDetailsViewModel.matchLiveData.value?.data?.status, false)
            }
        ) {
            ScrollStateProvider(listState) {
                IsHeaderFullyExpanded(listState, tickerViewModel)

                // Restarts with every new entries list; a newer list cancels a jump still waiting
                // in its delay.
                LaunchedEffect(tickerEntries) {
                    Log.d("TICKERR", "Scrolling to 0 if($autoScrollToTop)")
                    if (autoScrollToTop) {
                        scrollSettled = false
                        tickerViewModel.markAllSeen()
                        // Waits 50 ms before scrolling to item 0.
                        delay(50L)
                        listState.scrollToItem(0)
                    }
                    // Reset in both branches so the new-events button can show again.
                    scrollSettled = true
                }

                LaunchedEffect(Unit) {
                    // Only true emissions pass; each one waits 200 ms, logs, then asks for a
                    // scroll to the top.
                    tickerViewModel.refreshFlowValue.filter { it }.collect {
                        delay(200L)
                        tickerViewModel.analyticsValue.logTickerEvent(
                            "refresh_btn_clicked",
                            tickerViewModel.matchId,
                            tickerViewModel.competitionId,
                            matchDetailsViewModel.matchLiveData.value?.data?.status,
                            newEventsCount = newEventsCount
                        )
                        scrollToTopController.request("live_ticker")
                    }
                }

                // Hidden while an event jump is pending so the reader never sees the list move.
                UniversalList(
                    Modifier.alpha(if (scrollToEventId != -1 && tickerEntries.isNotEmpty()) 0f else 1f),
                    tickerEntries,
                    listState,
                    "live_ticker",
                    loading = false,
                    resource = tickerResponse,
                    emptyStateOffset = LocalMinToolbarHeight.current,
                    contentPadding = PaddingValues(top = 16.dp, bottom = 24.dp)
                )
            }
        }

        // Last measured height in px per item index, kept across layouts so items scrolled out of
        // view still count; indices never measured count as 0.
        val itemHeights = remember { mutableMapOf<Int, Int>() }
        var showScrollToTop by remember { mutableStateOf(false) }
        val heightPixels = LocalContext.current.resources.displayMetrics.heightPixels

        // The scroll-to-top button appears once the content scrolled past a quarter of the screen height.
        LaunchedEffect("onVisibleItemsChange") {
            snapshotFlow { listState.layoutInfo.visibleItemsInfo }.collect { visibleItems ->
                val firstVisibleIndex = listState.firstVisibleItemIndex
                // Past index 100 the button shows without summing heights.
                if (firstVisibleIndex < 100) {
                    visibleItems.forEach { item ->
                        itemHeights[item.index] = item.size
                    }
                    // Adds the heights of the items above the first visible one; the offset inside
                    // that item is not added.
                    var scrolledHeight = 0
                    for (index in 0 until firstVisibleIndex) {
                        scrolledHeight += itemHeights[index] ?: 0
                    }
                    // With a 2000 px screen the threshold is 500: items of 200, 200 and 150 px
                    // above index 3 sum to 550, so the button shows.
                    showScrollToTop = scrolledHeight > heightPixels * 0.25f
                } else {
                    showScrollToTop = true
                }
            }
        }

        // Slides in from the right by its own width; the exit uses a soft spring of stiffness 50.
        AnimatedVisibility(
            visible = showScrollToTop,
            modifier = Modifier.align(Alignment.BottomEnd),
            enter = slideIn { IntOffset(it.width, 0) } + fadeIn(),
            exit = slideOut(spring(stiffness = 50f)) { IntOffset(it.width, 0) } + fadeOut()
        ) {
            // The scroll request runs in a coroutine, while the analytics event is logged at once.
            ScrollToTopButton(onClickScrollToTop = {
                coroutineScope.launch { scrollToTopController.request("live_ticker") }
                tickerViewModel.analyticsValue.logTickerEvent(
                    "scroll_to_top_btn_clicked",
                    tickerViewModel.matchId,
                    tickerViewModel.competitionId,
                    matchDetailsViewModel.matchLiveData.value?.data?.status,
                    newEventsCount = newEventsCount
                )
            })
        }

        // Needs new events and no automatic jump in progress.
        AnimatedVisibility(
            visible = newEventsCount > 0 && scrollSettled,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = slideIn { IntOffset(0, -it.height / 2) } + fadeIn(),
            exit = slideOut { IntOffset(0, -it.height / 2) } + fadeOut()
        ) {
            // Keyed on Unit inside the animated content, so it logs each time the button enters,
            // not once per page.
            LaunchedEffect(Unit) {
                tickerViewModel.analyticsValue.logTickerEvent(
                    "new_events_btn_shown",
                    tickerViewModel.matchId,
                    tickerViewModel.competitionId,
                    matchDetailsViewModel.matchLiveData.value?.data?.status,
                    newEventsCount = newEventsCount
                )
            }
            NewEventButton(
                count = newEventsCount,
                onClickScrollToTop = {
                    coroutineScope.launch {
                        // In the same coroutine, so markAllSeen follows the request.
                        scrollToTopController.request("live_ticker")
                        tickerViewModel.markAllSeen()
                    }
                    tickerViewModel.analyticsValue.logTickerEvent(
                        "new_events_btn_clicked",
                        tickerViewModel.matchId,
                        tickerViewModel.competitionId,
                        matchDetailsViewModel.matchLiveData.value?.data?.status,
                        newEventsCount = newEventsCount
                    )
                }
            )
        }
    }

    // derivedStateOf makes readers react only when the boolean flips, not on every scroll frame.
    val isScrolledToBottom by remember { derivedStateOf { listState.isScrolledToBottom() } }

    // Logs once per arrival at the bottom; leaving and returning logs again.
    LaunchedEffect(isScrolledToBottom) {
        if (isScrolledToBottom) {
            tickerViewModel.analyticsValue.logTickerEvent(
                "scrolled_to_bottom",
                tickerViewModel.matchId,
                tickerViewModel.competitionId,
                matchDetailsViewModel.matchLiveData.value?.data?.status
            )
        }
    }
}

/**
 * True when the last item is visible, unless the only visible item is the first one.
 */
fun LazyListState.isScrolledToBottom(): Boolean =
    layoutInfo.visibleItemsInfo.lastOrNull()?.index != 0 &&
        layoutInfo.visibleItemsInfo.lastOrNull()?.index == layoutInfo.totalItemsCount - 1
