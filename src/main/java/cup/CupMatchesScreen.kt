/*
 * Shows a cup's matches in a pull-to-refresh list and keeps it positioned on the current match.
 * The view model supplies the loading flag and match data as LiveData, and each new data set is
 * rebuilt into list items from which a target index is derived. On the first build the list is
 * hidden, jumped to that index, then shown. Ad state from the shared list state sets the scroll
 * offset (hero banner) and the floating button's bottom padding (sticky footer). A snapshot flow
 * over the visible items decides when the scroll-to-match button appears and which arrow it shows.
 */
package cup

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import appbar.AppTopBar
import appbar.RefreshButton
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.CupMatchesViewModel
import com.belderex.ui.list_items.TimeHeaderTitleListItem
import com.belderex.ui.match.MatchesCardListItem
import com.belderex.ui.universal_list.UniversalListViewModel
import common.LifecycleEffects
import common.PullRefreshLayout
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import navigation.LocalNavigation
import screen.ScreenEventsHandler
import scrollbutton.ScrollToMatchButton
import universallist.ListItem
import app.ads.UniversalList
import universallist.createListItems

@Composable
fun CupMatchesScreen(model: CupMatchesViewModel = hiltViewModel()) {
    val navController = LocalNavigation.current.navController
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Set to 0 only while the first build waits one frame and jumps to the match, so the list
    // never shows at the top first.
    var listAlpha by remember { mutableStateOf(1f) }
    val scope = rememberCoroutineScope()

    val isLoading by model.isLoading.observeAsState(false)

    LaunchedEffect(Unit) {
        model.loadMatches()
    }

    val matchesResource by model.matches.observeAsState(null)
    // Saved across recreation, so a restored screen starts non-empty and skips the initial hidden
    // jump below.
    var items by rememberSaveable { mutableStateOf(emptyList<ListItem>()) }
    // Keyed by the same screen name used for list building, tracking and UniversalList, so all of
    // them read one shared list state.
    val universalListState = hiltViewModel<UniversalListViewModel>().getListState("cup_all_matches")

    val enterTransition = remember {
        slideIn { IntOffset(it.width, 0) } + fadeIn()
    }
    val exitTransition = remember {
        slideOut(spring(stiffness = 50f)) { IntOffset(it.width, 0) } + fadeOut()
    }

    var isBelowTarget by remember { mutableStateOf(false) }
    var isAboveTarget by remember { mutableStateOf(false) }
    var scrollButtonIcon by remember { mutableStateOf(R.drawable.ic_scroll_up) }
    var showScrollToMatch by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // Pixel offset passed to every scrollToMatch call; 0 unless a hero banner with a known height
    // is shown.
    var scrollOffset by remember { mutableStateOf(0) }
    var buttonBottomPadding by remember { mutableStateOf(0.dp) }

    // hero banner offset state
    LaunchedEffect("heroBannerHeight") {
        // Example: a shown banner of height 100 gives an offset of minus 100 dp in pixels; a
        // hidden banner or a null height gives 0.
        universalListState.ads.heroBannerAd
            .map { Pair(universalListState.ads.isHeroBannerShown, it.ad?.height) }
            .collect { (isShown, height) ->
                scrollOffset = if (isShown && height != null) with(density) { -height.dp.roundToPx() } else 0
            }
    }

    // sticky footer height state
    LaunchedEffect("stickyFooterHeight") {
        universalListState.ads.stickyFooterAd
            .map { Pair(it.isVisible, it.ad?.height) }
            .collect { (isVisible, height) ->
                if (!isLoading) {
                    // Example: a visible footer of height 50 gives 74 dp. While loading, the
                    // emission is skipped and the previous padding is kept.
                    buttonBottomPadding = if (isVisible && height != null) height.dp + 24.dp else 40.dp
                }
            }
    }

    // Index to scroll to: after the time header preceding the first current match, or -1 if there is none
    val targetIndex by remember {
        derivedStateOf {
            val firstMatchIndex = items.indexOfFirst { it is MatchesCardListItem && it.isCurrentMatch }
            // The list state's shift is halved before use. Example: the header before the first
            // current match at 4 and a shift of 6/2 give 4+3+1 = 8.
            val indexShift = universalListState.indexShift / 2
            if (firstMatchIndex != -1) {
                val headerIndex = items.take(firstMatchIndex).indexOfLast { it is TimeHeaderTitleListItem }
                val index = headerIndex + indexShift + 1
                // A missing header gives -1, so the index becomes shift alone; firstMatchIndex is
                // used only when the sum is -1 or lower.
                if (index > -1) index else firstMatchIndex
            } else {
                -1
            }
        }
    }

    // Does nothing when no current match exists, so both the button and the view model event are
    // no-ops then.
    suspend fun scrollToMatch(animate: Boolean) {
        if (targetIndex != -1) {
            if (animate) {
                listState.animateScrollToItem(targetIndex, scrollOffset)
            } else {
                listState.scrollToItem(targetIndex, scrollOffset)
            }
        }
    }

    // Remembered so the button gets one stable lambda across recompositions instead of a new one
    // each time.
    val scrollToMatchAction: () -> Unit = remember {
        { scope.launch { scrollToMatch(true) } }
    }

    LaunchedEffect(matchesResource?.data) {
        val data = matchesResource?.data ?: return@LaunchedEffect
        // Read before items is replaced, so the hidden jump runs only on the first data set, not
        // on refreshes or live updates.
        val wasEmpty = items.isEmpty()
        items = model.listItemConfig.createListItems(
            data,
            context,
            competitionId = model.competitionId,
            screenName = "cup_all_matches",
        )
        if (wasEmpty) {
            // hide the list until it has been scrolled to the current match once
            listAlpha = 0f
            // Waits one frame so the new items are laid out before scrollToItem targets an index
            // inside them.
            awaitFrame()
            scrollToMatch(false)
            listAlpha = 1f
        }
    }

    // Keyed by a constant, so the collector lives as long as the screen and animates to the match
    // on each event.
    LaunchedEffect("scrollToMatch") {
        model.scrollToMatchEvents.collect {
            scrollToMatch(true)
        }
    }

    LifecycleEffects(
        onResume = {
            model.startLiveUpdates()
            val tracker = model.tracker
            tracker.trackScreenView("cup_all_matches", tracker.previousScreenName, competitionId = model.competitionId)
        },
        onPause = {
            model.stopLiveUpdates()
        },
    )

    LaunchedEffect("onVisibleItemsChange") {
        // Reruns on every change of the visible items, recomputing button visibility and direction
        // from the first visible index.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }.collect {
            val firstVisibleIndex = listState.firstVisibleItemIndex
            showScrollToMatch = targetIndex != -1 &&
                firstVisibleIndex !in (targetIndex - 13)..(targetIndex + 7)
            isBelowTarget = showScrollToMatch && firstVisibleIndex > targetIndex
            isAboveTarget = showScrollToMatch && firstVisibleIndex < targetIndex
            if (isBelowTarget) {
                scrollButtonIcon = R.drawable.ic_scroll_up
            }
            if (isAboveTarget) {
                scrollButtonIcon = R.drawable.ic_scroll_down
            }
        }
    }

    ScreenEventsHandler(model, "cup_all_matches")

    Scaffold(
        topBar = {
            AppTopBar(
                navController,
                stringResource(R.string.cup_all_matches_title),
                actions = {
                    RefreshButton(isLoading, onClick = { model.refresh(true, false) })
                },
            )
        },
    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            // The layout owns pull-to-refresh, so the list's own pull refresh is turned off below.
            PullRefreshLayout(
                isLoading!!,
                listState,
                onRefresh = { model.reload(true) },
            ) {
                UniversalList(
                    Modifier.alpha(listAlpha),
                    items,
                    listState,
                    "cup_all_matches",
                    pullRefreshEnabled = false,
                    resource = matchesResource,
                    onRetry = { model.reload(true) },
                )
                // Drawn after the list inside the same layout, so the button sits above it at the
                // bottom end.
                AnimatedVisibility(
                    visible = showScrollToMatch,
                    modifier = Modifier.align(Alignment.BottomEnd),
                    enter = enterTransition,
                    exit = exitTransition,
                ) {
                    ScrollToMatchButton(buttonBottomPadding, scrollButtonIcon, scrollToMatchAction)
                }
            }
        }
    }
}
