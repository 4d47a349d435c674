/*
 * Renders a competition screen once the competition is known to exist, with a tab row and a
 * horizontal pager over a page list that always starts with matches and adds table and scorers
 * pages when the model reports them. The pager state and the page list are indexed together: tabs,
 * pager content, the fading app bar actions and the refresh button all look up the current index
 * in that list. Refresh and spinner state are routed to the view model that owns the current page.
 * Analytics events are sent on open and on tab change.
 */
package norverix.compose

import app.lazylist.PagerAnalytics
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.norverix.compose.CompetitionScreenViewModel
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.rememberPagerState
import app.ui.appbar.CyreZaAppBar as AppBar
import app.appbar.RefreshAction as RefreshButton
import app.appbar.TableExpandAction as TableModeButton
import kotlinx.coroutines.launch
import layout.LayoutState
import ui.pager.isPageActive as isPageVisible
import ui.pager.pageVisibilityFraction as pageAlpha
import app.ui.pager.HorizontalPagerWithProvider
import app.ui.pager.LocalNavController as LocalNavigation
import app.ui.pager.LocalTooltipPositionStore as LocalShowcaseTargets
import ui.basics.CyreZaTab as AppTab
import ui.basics.CyreZaTabRow as AppTabRow

/**
 * initialPage is forwarded to MatchesScreen as a round index, not used as a pager page;
 * fallbackTitle replaces the round title in the picker while that title is blank.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun CompetitionScreen(
    competitionId: Int,
    tableEnabled: Boolean,
    scorersEnabled: Boolean,
    initialPage: Int = -1,
    fallbackTitle: String = "",
    model: CompetitionScreenViewModel = hiltViewModel(),
    tableModel: TableViewModel = hiltViewModel(),
    scorersModel: ScorersViewModel = hiltViewModel(),
    roundsModel: RoundsViewModel = hiltViewModel(),
) {
    // Keyed on competitionId, so the round selection is redone whenever the screen is shown for
    // another competition.
    LaunchedEffect(competitionId) {
        model.selectRound(competitionId)
    }

    // Starts at false, so nothing below is composed until the model confirms the competition
    // exists.
    val hasLoaded by model.competitionExists.observeAsState(initial = false)
    // Seeds from the LiveData's current value so an already known flag is used on the first
    // composition instead of flashing false.
    val hasTable by model.hasTable.observeAsState(initial = model.hasTable.value ?: false)
    val hasScorers by model.hasScorers.observeAsState(initial = model.hasScorers.value ?: false)

    if (hasLoaded) {
        // Index of the requested tab within the pages built below
        val pagerState = rememberPagerState(
            if (hasTable && tableEnabled ||
                hasScorers &&
                scorersEnabled &&
                !hasTable
            ) {
                // Index 1 is the table when a table exists, or the scorers page when it does not.
                // Example: hasTable false with scorers enabled gives pages [Matches, Scorers] and
                // 1 selects Scorers.
                1
            } else if (hasScorers && scorersEnabled) {
                // Only reached when hasTable is true and tableEnabled is false, so the pages are
                // [Matches, Table, Scorers] and index 2 is Scorers.
                2
            } else {
                // Falls back to the matches page, which is always at index 0.
                0
            }
        )

        // The order of additions must match the indexes chosen above; the list is rebuilt only
        // when one of the two flags changes.
        val pages = remember(hasTable, hasScorers) {
            mutableListOf<CompetitionPage>(CompetitionPage.MatchesPage).apply {
                if (hasTable) {
                    add(CompetitionPage.TablePage)
                }

                if (hasScorers) {
                    add(CompetitionPage.ScorersPage)
                }
            }
        }

        // The key embeds the id, so the open event fires once per competition rather than on every
        // recomposition.
        LaunchedEffect("competition_$competitionId") {
            model.analytics.track("open-competition")
        }

        // The lambda sends the tab change event for the given pager state and page list.
        PagerAnalytics(pagerState, pages) {
            model.analytics.track("competition-change-tab")
        }

        val coroutineScope = rememberCoroutineScope()
        val navController = LocalNavigation.current.navController
        // Starts empty, which makes the picker show fallbackTitle until a round title arrives.
        val roundTitle by roundsModel.shortTitleFlow.collectAsState(initial = "")
        val isTableToggled by tableModel.extendedState.collectAsState()
        val title by model.competitionName.observeAsState(initial = "")

        Scaffold(
            topBar = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    AppBar(
                        navController,
                        title,
                        {
                            // The rounds picker is composed only while the matches page is at
                            // least partly on screen, and its alpha follows that page's visible
                            // fraction so it fades during swipes.
                            val matchesIndex = pages.indexOfFirst { it is CompetitionPage.MatchesPage }
                            if (matchesIndex != -1 && isPageVisible(pagerState, matchesIndex)) {
                                Box(
                                    modifier = Modifier.alpha(pageAlpha(pagerState, matchesIndex)),
                                ) {
                                    val showcaseTargets = LocalShowcaseTargets.current
                                    RoundsPickerAction(
                                        modifier = Modifier.onGloballyPositioned {
                                            // Each layout pass stores the picker's coordinates
                                            // under the "rounds" key, which the onboarding tooltip
                                            // can use as its anchor.
                                            coroutineScope.launch {
                                                showcaseTargets.updatePosition("rounds", it)
                                            }
                                        },
                                        roundsText = if (roundTitle.isBlank()) fallbackTitle else roundTitle,
                                        showRoundsTooltip = model.shouldShowOnboarding(),
                                        tooltipOnDismiss = { model.markOnboardingShown() },
                                        onClick = { model.openFromOrigin("rounds_calendar") },
                                    )
                                }
                            }

                            val tableIndex = pages.indexOfFirst { it is CompetitionPage.TablePage }
                            val tableState by tableModel.layoutState.collectAsState()
                            // The expand toggle appears only for Small, Medium or Large table
                            // layouts; the derived state updates when layoutState emits.
                            val showToggle by remember { derivedStateOf { tableState.let { it is LayoutState.Small || it is LayoutState.Medium || it is LayoutState.Large } } }
                            if (showToggle && tableIndex != -1 && isPageVisible(pagerState, tableIndex)) {
                                TableModeButton(
                                    Modifier.alpha(pageAlpha(pagerState, tableIndex)),
                                    isTableToggled,
                                    { tableModel.onFilterToggled() },
                                )
                            }

                            // getOrNull yields null instead of throwing if the pager index is past
                            // the end of a shortened page list.
                            val currentPage = pages.getOrNull(pagerState.currentPage)
                            // The spinner observes the table or scorers refresh state on those
                            // pages and the rounds loading state otherwise, including when the
                            // page is null.
                            val isRefreshing by (
                                if (currentPage == CompetitionPage.TablePage) {
                                    tableModel.refreshingLive
                                } else if (currentPage == CompetitionPage.ScorersPage) {
                                    scorersModel.refreshing
                                } else {
                                    roundsModel.loadingState
                                }
                                ).observeAsState(false)
                            // The click looks the page up again at click time; a null page does
                            // nothing.
                            RefreshButton(
                                refreshing = isRefreshing,
                                onClick = {
                                    when (pages.getOrNull(pagerState.currentPage)) {
                                        CompetitionPage.MatchesPage -> roundsModel.refresh(true)
                                        CompetitionPage.TablePage -> tableModel.updateRefreshing(true)
                                        CompetitionPage.ScorersPage -> scorersModel.refresh(true)
                                        else -> {}
                                    }
                                },
                            )
                        },
                        true,
                    )
                    // Tabs come from the same page list, so tab index and pager index always refer
                    // to the same page.
                    AppTabRow(
                        selectedTabIndex = pagerState.currentPage,
                        pagerState = pagerState,
                    ) { _ ->
                        pages.forEachIndexed { index, page ->
                            AppTab(
                                index == pagerState.currentPage,
                                {
                                    coroutineScope.launch {
                                        // Jumps straight to the tapped page without a scroll
                                        // animation.
                                        pagerState.scrollToPage(
                                            index,
                                        )
                                    }
                                },
                                stringResource(page.titleRes),
                            )
                        }
                    }
                }
            },
        ) {
            // padding(it) applies the scaffold's inner padding so pages start below the app bar
            // and tab row.
            HorizontalPagerWithProvider(
                pageCount = pages.size,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(it),
                pagerState = pagerState,
                pageSpacing = 8.dp,
            ) { page ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Direct indexing is used because the pager only requests pages below
                    // pageCount, which equals pages.size.
                    when (pages[page]) {
                        // The round index passed here is initialPage, which defaults to -1 when
                        // the caller gives none.
                        CompetitionPage.MatchesPage -> MatchesScreen(
                            competitionId = competitionId,
                            roundIndex = initialPage,
                            competitionScreenViewModel = model,
                            roundsViewModel = roundsModel,
                        )
                        CompetitionPage.TablePage -> TablesScreen(
                            tableKey = competitionId,
                        )
                        CompetitionPage.ScorersPage -> ScorersScreen(
                            competitionId = competitionId,
                        )
                        else -> {}
                    }
                }
            }
        }
    }
}
