/*
 * Composable screen that shows a competition's matches, and optionally its table and scorers, as
 * swipeable tabs under a shared top bar. The screen view model decides whether anything is shown
 * and which tabs exist, while the caller's hasTable and hasScorers flags only pick the starting
 * tab. The top bar's header, expand button and tooltip button each follow the pager's current or
 * visible page, and the header and expand button fade with their tab's visibility. Separate table,
 * scorers and rounds view models hold per-tab state such as expansion, search text and tooltip
 * flags.
 */
package app.competition.screen

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.competition.screen.CompetitionTab.MatchesPage
import app.competition.screen.CompetitionTab.ScorersPage
import app.competition.screen.CompetitionTab.TablePage
import app.ui.appbar.ExpandButton
import app.ui.appbar.MainTopBar
import app.ui.appbar.TooltipButton
import app.ui.common.LocalAnchorRegistry
import app.ui.common.LocalNavigator
import app.ui.common.TabPager
import app.ui.lists.trackPager
import app.ui.pager.isPageVisible
import app.ui.pager.pageVisibility
import app.ui.tabs.PagerTab
import app.ui.tabs.PagerTabRow
import com.belderex.norverix.compose.CompetitionScreenViewModel
import com.belderex.norverix.view_models.RoundsViewModel
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.norverix.view_models.TableViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CompetitionScreen(
    initialRound: Int,
    hasTable: Boolean,
    hasScorers: Boolean,
    maxItems: Int = -1,
    title: String = "",
    expandTable: Boolean = false,
    model: CompetitionScreenViewModel = hiltViewModel(),
    tableModel: TableViewModel = hiltViewModel(),
    scorersModel: ScorersViewModel = hiltViewModel(),
    roundsModel: RoundsViewModel = hiltViewModel()
) {
    // Keyed on initialRound, so the round is selected once per new value and not again on every
    // recomposition.
    LaunchedEffect(initialRound) {
        model.selectRound(initialRound)
    }

    val competitionExists by model.competitionExists.observeAsState(false)
    // Seeding with the LiveData's current value avoids a first frame that shows false when a value
    // is already set.
    val hasTable_ by model.hasTable.observeAsState(model.hasTable.value ?: false)
    val hasScorers_ by model.hasScorers.observeAsState(model.hasScorers.value ?: false)

    // Nothing renders until the competition is reported to exist.
    if (competitionExists) {
        // Matches is always index 0 and the others are appended only when available, so indices
        // shift: without a table, scorers sits at index 1.
        val tabs = remember(hasTable_, hasScorers_) {
            buildList<CompetitionTab> {
                add(MatchesPage)
                if (hasTable_) add(TablePage)
                if (hasScorers_) add(ScorersPage)
            }
        }
        // Start on the table or scorers tab when requested and available
        val rawTab = if (hasTable_ && hasTable || (hasScorers_ && hasScorers && !hasTable_)) {
            // For example, table available and requested gives 1, and no table with scorers
            // available and requested also gives 1.
            1
        } else if (hasScorers_ && hasScorers) {
            // Reached only when a table exists but was not requested, so scorers is the third tab.
            2
        } else {
            0
        }

        // The initial page applies only when the state is first created, while the page-count
        // lambda reads tabs so it follows later tab changes.
        val pagerState = rememberPagerState(rawTab) { tabs.size }

        // This runs when a table tab appears or expandTable changes, so other recompositions keep
        // the current expanded state.
        LaunchedEffect(hasTable_, expandTable) {
            // Expansion is only pushed to the table model while a table tab exists.
            if (hasTable_) {
                Log.d("TEST_KTE", "setting initial expand to $expandTable")
                tableModel.setExpanded(expandTable)
            }
        }

        // The callback logs one analytics event each time trackPager reports a page change.
        trackPager(
            pagerState = pagerState,
            tabs = tabs,
            onPageChange = { model.analytics.logEvent("competition-change-tab") }
        )

        val coroutineScope = rememberCoroutineScope()
        val navController = LocalNavigator.current.navController

        val roundsTooltipShown by roundsModel.rounds.collectAsState("")

        val searchText by tableModel.searchText.collectAsState(false)

        val iconSuggestionsShown by model.filterText.observeAsState("")

        Scaffold(
            topBar = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    MainTopBar(
                        navController,
                        iconSuggestionsShown,
                        {
                            // The index is looked up instead of assumed, so the header follows the
                            // matches tab wherever it sits, with -1 when it is absent.
                            val matchesIndex = tabs.indexOfFirst { it is MatchesPage }
                            // The header is composed only while its page is at least partly
                            // visible, and its alpha fades it during a swipe.
                            if (matchesIndex != -1 && isPageVisible(pagerState, matchesIndex)) {
                                Box(modifier = Modifier.alpha(pageVisibility(pagerState, matchesIndex))) {
                                    val anchorRegistry = LocalAnchorRegistry.current
                                    CompetitionHeader(
                                        modifier = Modifier.onGloballyPositioned { coordinates ->
                                            coroutineScope.launch {
                                                // Runs on every layout pass, so the coordinates
                                                // stored under "rounds" track the header as it
                                                // moves.
                                                anchorRegistry.register("rounds", coordinates)
                                            }
                                        },
                                        title = if (roundsTooltipShown.isBlank()) title else roundsTooltipShown,
                                        state = model.headerState,
                                        onTitleClick = { model.onHeaderClick() },
                                        onCalendarClick = { model.openFromOrigin("rounds_calendar") }
                                    )
                                }
                            }

                            val tableIndex = tabs.indexOfFirst { it is TablePage }
                            val tableState by tableModel.tableState.collectAsState()
                            // The expand button stays hidden while the table is loading.
                            val showExpandButton by remember { derivedStateOf { !tableState.isLoading } }
                            // Shown only when a table tab exists and is at least partly on screen,
                            // fading with that page.
                            if (showExpandButton && tableIndex != -1 && isPageVisible(pagerState, tableIndex)) {
                                ExpandButton(
                                    Modifier.alpha(pageVisibility(pagerState, tableIndex)),
                                    searchText,
                                    { tableModel.toggleExpanded() }
                                )
                            }

                            // The observed LiveData switches with the current page, and matches or
                            // an unknown index both fall back to the rounds model.
                            val tooltipShown by when (tabs.getOrNull(pagerState.currentPage)) {
                                TablePage -> tableModel.tooltipShown
                                ScorersPage -> scorersModel.tooltipShown
                                else -> roundsModel.tooltipShown
                            }.observeAsState(false)
                            TooltipButton(tooltipShown) {
                                // A click marks the current page's tooltip as shown, and an index
                                // with no tab does nothing.
                                when (tabs.getOrNull(pagerState.currentPage)) {
                                    MatchesPage -> roundsModel.setTooltipShown(true)
                                    TablePage -> tableModel.setTooltipShown(true)
                                    ScorersPage -> scorersModel.setTooltipShown(true)
                                    else -> {}
                                }
                            }
                        },
                        true
                    )
                    // Tab clicks animate the pager from the screen's coroutine scope because
                    // animateScrollToPage suspends.
                    PagerTabRow(
                        selectedTabIndex = pagerState.currentPage,
                        pagerState = pagerState
                    ) { _ ->
                        tabs.forEachIndexed { index, tab ->
                            PagerTab(
                                index == pagerState.currentPage,
                                { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                                stringResource(tab.titleRes)
                            )
                        }
                    }
                }
            }
        ) {
            // Applying the Scaffold's padding keeps page content below the top bar.
            TabPager(
                tabs.size,
                Modifier.fillMaxSize().padding(it),
                pagerState,
                itemSpacing = 8.dp
            ) { page ->
                Box(modifier = Modifier.fillMaxSize()) {
                    // Table and scorers pages get only initialRound, while the matches page also
                    // receives the same screen and rounds models that drive the top bar.
                    when (tabs[page]) {
                        MatchesPage -> RoundsScreen(
                            initialRound,
                            maxItems,
                            competitionModel = model,
                            roundsModel = roundsModel
                        )
                        TablePage -> TableScreen(initialRound)
                        ScorersPage -> ScorersScreen(initialRound)
                    }
                }
            }
        }
    }
}
