/*
 * Shows a cup group as two swipeable pages, matches and standings table, under a top bar and a tab
 * row. One pager state drives the tab row and the pager together. The top bar actions read that
 * state's current page to pick which view model they refresh and to decide whether the table
 * expand action shows. The screen also sets the table view model's screen name and sends analytics
 * events on entry and on tab changes.
 */
package app.homefeature.cup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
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
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.homefeature.viewmodels.CupMatchesViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.appbar.CyreZaAppBar as AppTopBar
import app.appbar.RefreshAction
import app.appbar.TableExpandAction
import kotlinx.coroutines.launch
import layout.LayoutState
import app.ui.pager.LocalNavController as localNavController
import app.lazylist.PagerAnalytics as PageChangeEffect
import com.belderex.FlavourConstants
import ui.pager.isPageActive as isPageVisible
import ui.pager.pageVisibilityFraction as pageAlpha
import ui.basics.CyreZaTab as AppTab
import ui.basics.CyreZaTabRow as AppTabRow
import norverix.compose.TablesScreen

/**
 * The list order fixes the page indices, with matches at 0 and table at 1; startOnSecondTab and
 * every tabs[page] lookup depend on it.
 */
private val tabs: List<CupGroupPage> = listOf(CupGroupPage.MatchesPage, CupGroupPage.TablePage)

@OptIn(ExperimentalPagerApi::class)
@Composable
fun CupGroupScreen(
    title: String,
    id: Int,
    startOnSecondTab: Boolean = false,
    cupMatchesViewModel: CupMatchesViewModel = viewModel(),
    tableViewModel: TableViewModel = viewModel()
) {
    val coroutineScope = rememberCoroutineScope()
    val tracker = localNavController.current.navController
    // With the order above, startOnSecondTab = true opens index 1, the table page.
    val pagerState = rememberPagerState(if (startOnSecondTab) 1 else 0)
    val isTableExpanded by tableViewModel.extendedState.collectAsState()

    // This plain assignment runs again on every recomposition of the screen, not just once.
    tableViewModel.screenName = "cup_group_standings"

    // Keyed on Unit, so the event is sent once when the screen enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) {
        tableViewModel.analytics.trackEvent("open-group")
    }

    Scaffold(
        topBar = {
            Column {
                AppTopBar(
                    tracker,
                    title,
                    {
                        // The index is looked up rather than fixed, so reordering the tabs keeps
                        // the action tied to the table; it is -1 when there is no table page, and
                        // the check below handles that.
                        val tableIndex = tabs.indexOfFirst { it is CupGroupPage.TablePage }
                        val layoutState by tableViewModel.layoutState.collectAsState()
                        // The action recomposes only when expandability changes, not on every other
                        // layoutState update; only the layouts that carry the extended flag can
                        // switch it.
                        val canExpandTable by remember {
                            derivedStateOf { layoutState.let { it is LayoutState.Small || it is LayoutState.Medium || it is LayoutState.Large } }
                        }
                        // The expand action is only shown while the table page is visible
                        if (canExpandTable && tableIndex != -1 && isPageVisible(pagerState, tableIndex)) {
                            // The alpha follows the table page's visibility fraction, so the
                            // action fades in and out as that page scrolls.
                            TableExpandAction(
                                Modifier.alpha(pageAlpha(pagerState, tableIndex)),
                                isTableExpanded,
                                { tableViewModel.onFilterToggled() }
                            )
                        }
                        // The refresh indicator's source changes with the current page: the
                        // matches page uses cupMatchesViewModel.loading and the table page uses
                        // refreshingLive. It reads false until the LiveData emits.
                        val isRefreshing by when (tabs[pagerState.currentPage]) {
                            CupGroupPage.MatchesPage -> cupMatchesViewModel.loading
                            CupGroupPage.TablePage -> tableViewModel.refreshingLive
                        }.observeAsState(false)
                        // Refresh goes to the same view model whose flag is shown, chosen by the
                        // current page when clicked.
                        RefreshAction(isRefreshing) {
                            when (tabs[pagerState.currentPage]) {
                                CupGroupPage.MatchesPage -> cupMatchesViewModel.refresh(true)
                                CupGroupPage.TablePage -> tableViewModel.updateRefreshing(true)
                            }
                        }
                    },
                    true
                )
                AppTabRow(selectedTabIndex = pagerState.currentPage, pagerState = pagerState) {
                    tabs.forEachIndexed { index, page ->
                        AppTab(
                            selected = index == pagerState.currentPage,
                            onClick = {
                                coroutineScope.launch {
                                    // animateScrollToPage suspends, so it runs in the remembered
                                    // scope; the selected tab follows pagerState.currentPage, not
                                    // the click itself.
                                    pagerState.animateScrollToPage(index)
                                }
                            },
                            text = stringResource(page.depth)
                        )
                    }
                }
            }
        }
    ) { paddingValues ->

        PageChangeEffect(pagerState, tabs) {
            // Page changes reported for this pager and tab list send this event through the table
            // view model's analytics.
            tableViewModel.analytics.trackEvent("cup-group-change-tab")
        }

        Box(modifier = Modifier.padding(paddingValues)) {
            // The page count comes from tabs, so pages and tab row stay in step; each page index
            // selects its content through tabs.
            HorizontalPager(count = tabs.size, state = pagerState) { page ->
                when (tabs[page]) {
                    CupGroupPage.MatchesPage -> CupGroupMatchesScreen(id)
                    // The table gets the fixed cup competition id together with this group's id.
                    CupGroupPage.TablePage -> TablesScreen(FlavourConstants.CUP_COMPETITION_ID, id)
                }
            }
        }

    }
}
