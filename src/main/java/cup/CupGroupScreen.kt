/*
 * Shows a cup group as a two-page horizontal pager, matches and standings, under a top bar with a
 * tab row. The pager state drives everything else: which tab is highlighted, which view model the
 * refresh control watches and triggers, and whether the standings selector overlay appears. Tab
 * taps animate the pager through a coroutine scope remembered by the screen, and page changes are
 * reported to analytics through trackPager. The same table view model feeds the top bar's selector
 * and refresh control and the standings page itself.
 */
package cup

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.homefeature.viewmodels.CupMatchesViewModel
import app.ui.lists.trackPager
import app.ui.appbar.AppTopBar
import app.ui.appbar.PagerDragOverlay
import app.ui.appbar.RefreshContainer
import app.richtext.ScrollableTabRow
import app.richtext.TabItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import m8.LocalNavigation
import app.competition.screen.TablesScreen
import pager.getPageAlpha
import pager.isPageActive

/**
 * List order fixes the page indices: matches is page 0 and the table is page 1, which is what
 * startOnTable relies on.
 */
private val tabs = listOf(CupGroupPage.MatchesPage, CupGroupPage.TablePage)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CupGroupScreen(
    title: String,
    titleRes: Int,
    startOnTable: Boolean = false,
    matchesModel: CupMatchesViewModel = hiltViewModel(),
    tableModel: TableViewModel = hiltViewModel(),
) {
    val matchesViewModel: CupMatchesViewModel = matchesModel
    val tableViewModel: TableViewModel = tableModel
    val coroutineScope = rememberCoroutineScope()
    val navController = LocalNavigation.current.navController
    // Starts on page 1 when startOnTable is true; the page count comes from tabs, so it is 2.
    val pagerState = rememberPagerState(if (startOnTable) 1 else 0) { tabs.size }
    val isSelectorExpanded by tableViewModel.isSelectorExpanded.collectAsState(initial = false)
    // This runs on every recomposition of the screen, while the open event below is logged only
    // once.
    tableViewModel.setScreenName("cup_group_standings")
    // Keyed on Unit, so the effect runs once when the screen enters composition and is not
    // restarted by recomposition.
    LaunchedEffect(Unit) {
        tableViewModel.analytics.logEvent("open-group")
    }
    Scaffold(topBar = {
        Column {
            AppTopBar(
                navController,
                title,
                {
                    TabBar(tableViewModel, pagerState, matchesViewModel, isSelectorExpanded)
                },
                true,
            )
            ScrollableTabRow(
                selectedTabIndex = pagerState.currentPage,
                pagerState = pagerState,
            ) {
                TabPagesContent(pagerState, tabs, coroutineScope)
            }
        }
    }) { padding ->
        trackPager(pagerState, tabs) { tableViewModel.analytics.logEvent("cup-group-change-tab") }
        Box(modifier = Modifier.padding(padding)) {
            HorizontalPager(state = pagerState) { page ->
                PagerPageContent(titleRes, tableViewModel, tabs, page)
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TabBar(
    tableViewModel: TableViewModel,
    pagerState: PagerState,
    matchesViewModel: CupMatchesViewModel,
    isSelectorExpanded: Boolean
) {
    // Looks up the table's index instead of assuming 1, and the overlay below is skipped if the
    // result is -1.
    val tableTabIndex = tabs.indexOfFirst { it is CupGroupPage.TablePage }
    val tableUiState by tableViewModel.uiState.collectAsState()
    // Hides the selector while the standings are still loading.
    val showSelector by remember { derivedStateOf { !tableUiState.isLoading } }
    // Only shown while the table page is in view, faded with the pager offset
    if (showSelector && tableTabIndex != -1 && isPageActive(pagerState, tableTabIndex)) {
        PagerDragOverlay(
            Modifier.alpha(getPageAlpha(pagerState, tableTabIndex)),
            isSelectorExpanded,
            { tableViewModel.toggleSelector() },
        )
    }

    // The indicator follows the page in view. On page 0 it observes matchesViewModel.isRefreshing,
    // and after a swipe to page 1 it observes tableViewModel.isRefreshing. It starts as false
    // until the LiveData emits.
    val isRefreshing by when (tabs[pagerState.currentPage]) {
        CupGroupPage.MatchesPage -> matchesViewModel.isRefreshing
        CupGroupPage.TablePage -> tableViewModel.isRefreshing
    }.observeAsState(false)
    // A pull refreshes only the current page's data, passing true to that view model's refresh.
    RefreshContainer(isRefreshing) {
        when (tabs[pagerState.currentPage]) {
            CupGroupPage.MatchesPage -> {
                matchesViewModel.refresh(true)
            }
            CupGroupPage.TablePage -> {
                tableViewModel.refresh(true)
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TabPagesContent(pagerState: PagerState, tabs: List<CupGroupPage>, coroutineScope: CoroutineScope) {
    tabs.forEachIndexed { index, tab ->
        TabItem(
            index == pagerState.currentPage,
            {
                // animateScrollToPage is a suspend function, so a click handler has to launch it
                // in a coroutine scope. The highlight then follows currentPage once the pager
                // moves.
                coroutineScope.launch {
                    pagerState.animateScrollToPage(index)
                }
            },
            stringResource(tab.labelRes),
        )
    }
}

@Composable
private fun PagerPageContent(titleRes: Int, tableViewModel: TableViewModel, tabs: List<CupGroupPage>, page: Int) {
    // Maps a page index back to its tab. The standings page reads tableData from the shared table
    // view model, while the matches page gets only titleRes.
    when (tabs[page]) {
        CupGroupPage.MatchesPage -> {
            CupMatchesContent(titleRes)
        }

        CupGroupPage.TablePage -> {
            TablesScreen(tableViewModel.tableData, titleRes)
        }
    }
}
