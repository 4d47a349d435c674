/*
 * Builds a two-page cup tables screen: a top bar with a title, an optional expand toggle and a
 * refresh action, then a tab row, then a horizontal pager that shows either the group tables or
 * the scorers. One pager state is shared by the tab row, the pager and the bar actions, so the
 * current page decides which view model's refreshing flag is shown and which refresh a tap starts.
 * The table view model also supplies the start page from remote config, the extended flag, the
 * layout state and analytics, while the scorers view model is used only for refreshing.
 */
package app.homefeature.cup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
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
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.R2
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.appbar.CyreZaAppBar
import app.lazylist.PagerAnalytics
import app.ui.pager.LocalNavController
import ui.pager.isPageActive
import ui.pager.pageVisibilityFraction
import app.appbar.RefreshAction
import app.appbar.TableExpandAction
import com.belderex.FlavourConstants
import ui.basics.CyreZaTab
import ui.basics.CyreZaTabRow
import kotlinx.coroutines.launch
import norverix.compose.ScorersScreen
import norverix.compose.TablesScreen
import layout.LayoutState

/**
 * The order here fixes the page indices: Groups is page 0 and Scorers is page 1, and both the
 * pager and the tab row index into this list.
 */
private val tabs = listOf(CupTablesPage.Groups, CupTablesPage.Scorers)

@OptIn(ExperimentalPagerApi::class)
@Composable
fun CupTablesScreen(
    tableViewModel: TableViewModel = hiltViewModel(),
    scorersViewModel: ScorersViewModel = hiltViewModel()
) {
    val scope = rememberCoroutineScope()
    val navController = LocalNavController.current.navController
    // Read once inside remember; when the key is missing, the default false is used and the screen
    // opens on the groups page.
    val isFinalStage = remember { tableViewModel.remoteConfigService.getBoolean("cup_app_is_final_stage", false) }
    // For example, a final-stage flag of true gives initial page 1, and tabs[1] is Scorers.
    val pagerState = rememberPagerState(initialPage = if (isFinalStage) 1 else 0)

    // Collected here so the expand toggle in the bar always draws the current extended state.
    val isExpanded by tableViewModel.extendedState.collectAsState()

    // This runs on every recomposition, but it always assigns the same value.
    tableViewModel.screenName = "cup_all_groups_standings"

    Scaffold(
        topBar = {
            Column {
                CyreZaAppBar(
                    navController,
                    stringResource(R2.string.tables),
                    content = {
                        val groupsIndex = tabs.indexOfFirst { it is CupTablesPage.Groups }
                        val layoutState by tableViewModel.layoutState.collectAsState()
                        // Only the layouts that carry the extended flag can switch it.
                        val showExpandAction by remember {
                            derivedStateOf { layoutState.let { it is LayoutState.Small || it is LayoutState.Medium || it is LayoutState.Large } }
                        }
                        // The expand toggle fades with the visibility of the groups page
                        if (showExpandAction && groupsIndex != -1 && isPageActive(pagerState, groupsIndex)) {
                            TableExpandAction(
                                Modifier.alpha(pageVisibilityFraction(pagerState, groupsIndex)),
                                isExpanded
                            ) { tableViewModel.onFilterToggled() }
                        }

                        val isRefreshing by when (tabs[pagerState.currentPage]) {
                            // The observed LiveData changes with the current page, and
                            // observeAsState(false) shows the spinner as idle until that source
                            // emits.
                            CupTablesPage.Scorers -> scorersViewModel.refreshing
                            CupTablesPage.Groups -> tableViewModel.refreshingLive
                        }.observeAsState(false)
                        RefreshAction(refreshing = isRefreshing) {
                            // The page is read when the refresh is tapped, so the refresh goes to
                            // whichever tab is showing at that moment.
                            when (tabs[pagerState.currentPage]) {
                                CupTablesPage.Groups -> tableViewModel.updateRefreshing(true)
                                CupTablesPage.Scorers -> scorersViewModel.refresh(true)
                                else -> {}
                            }
                        }
                    }
                )
                // scrollToPage is a suspend call, so each tab's click launches it in the
                // remembered scope; it jumps straight to the page without animating.
                CyreZaTabRow(selectedTabIndex = pagerState.currentPage, pagerState = pagerState) { _ ->
                    tabs.forEachIndexed { index, tab ->
                        CyreZaTab(
                            selected = index == pagerState.currentPage,
                            onClick = { scope.launch { pagerState.scrollToPage(index) } },
                            text = stringResource(tab.depth)
                        )
                    }
                }
            }
        }
    ) { paddingValues ->
        PagerAnalytics(pagerState, tabs) { tableViewModel.analytics.logEvent("cup-table-change-tab") }
        // The Scaffold's padding keeps the pager below the top bar and the tab row.
        Box(modifier = Modifier.padding(paddingValues)) {
            // The page count comes from tabs, so adding an entry there also needs a matching
            // branch in the when below.
            HorizontalPager(
                count = tabs.size,
                state = pagerState
            ) { page ->
                when (tabs[page]) {
                    CupTablesPage.Groups -> CupGroupsTab()
                    CupTablesPage.Scorers -> CupScorersTab()
                }
            }
        }
    }
}

/** The groups page: every group table of the cup. */
@Composable
private fun CupGroupsTab() = TablesScreen(FlavourConstants.CUP_COMPETITION_ID)

/** The scorers page: the cup's scorers. */
@Composable
private fun CupScorersTab() = ScorersScreen(4100)
