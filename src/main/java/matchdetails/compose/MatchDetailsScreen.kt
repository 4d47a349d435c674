package matchdetails.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import com.google.accompanist.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.norverix.view_models.TableViewModel
import com.belderex.core.R
import com.belderex.core.models.Match
import com.belderex.matchdetails.view_models.LineUpViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.StatisticsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import ui.basics.ComposableLifecycle as LifecycleEffect
import kotlinx.coroutines.flow.take
import matchdetails.compose.CollapsingLayoutHeader
import matchdetails.compose.MatchDetailsPage
import matchdetails.compose.MatchDetailsPager
import matchdetails.compose.MatchEventIcon
import app.lazylist.PagerAnalytics as OnPageChanged
import placeholder.ResultPlaceholder
import app.analytics.Resource
import score.LocalScoreChangeEvents
import score.ScoreChangeEvents
import tabs.LocalScrollToTop
import app.ui.pager.tooltipStateLocal as LocalSnackbarHost

/**
 * Shows one match as a collapsing header above a tab pager. While the loaded match has a
 * homeTeamId of 0 it shows a placeholder with a retry action instead. initialMatch is shown until
 * the details live data delivers a resource that carries data.
 */
@Composable
fun MatchDetailsScreen(
    initialTab: Int = 35,
    openTicker: Boolean = false,
    openLineup: Boolean = false,
    openTable: Boolean = false,
    openStats: Boolean = false,
    initialMatch: Match
) {
    // Each view model is resolved through Hilt from the current ViewModelStoreOwner, so
    // recomposition gets the same instances back. The header reads their loading state and the
    // refresh callbacks call into them.
    val model: MatchDetailsViewModel = hiltViewModel()
    val tickerModel: TickerViewModel = hiltViewModel()
    val lineUpViewModel: LineUpViewModel = hiltViewModel()
    val competitionModel: TableViewModel = hiltViewModel()
    val statisticsViewModel: StatisticsViewModel = hiltViewModel()

    val resultState by model.matchLiveData.observeAsState()
    val resource = resultState

    // The first frame renders from initialMatch. Once a resource with non-null data arrives,
    // everything below reads the loaded match instead.
    val match = resource?.data ?: initialMatch
    val matchId = match.matchId

    // The key combines initialTab and matchId. If the loaded match carries a different id than
    // initialMatch, the core data and details are loaded again. take(1) tracks "open-match" only
    // once per launch and then ends the collect.
    LaunchedEffect(key1 = "match_details_${initialTab}_$matchId") {
        model.refreshCoreData()
        model.loadDetails2(initialTab, matchId)
        model.readCheckFlow.take(1).collect {
            model.analytics.track("open-match")
        }
    }

    val systemUiController = rememberSystemUiController()
    val isLight = MaterialTheme.colors.isLight
    // Reapplies the transparent status bar with matching icon contrast whenever the theme switches
    // between light and dark.
    LaunchedEffect(isLight) {
        systemUiController.setStatusBarColor(Color.Transparent, isLight)
    }

    if (match.homeTeamId != 0) {
        // The tab list is remembered without keys, so it is built once from the match seen on the
        // first composition of this branch. Details is always index 0. For example, hasTicker
        // false, hasLineup true and hasStats true gives [Details, Lineup, Stats].
        val tabs = remember {
            mutableStateListOf<MatchDetailsPage>().apply {
                add(MatchDetailsPage.Details)
                if (match.hasTicker) add(MatchDetailsPage.Events)
                if (match.hasLineup) add(MatchDetailsPage.Lineup)
                if (match.hasTable) add(MatchDetailsPage.Table)
                if (match.hasStats) add(MatchDetailsPage.Stats)
            }
        }

        // The first matching flag wins, in the order ticker, lineup, table, stats. Each check also
        // requires the matching has flag, so indexOf finds the page and never returns -1. With
        // openLineup and openStats both set, the lineup index is chosen.
        val initial = when {
            openTicker && match.hasTicker -> tabs.indexOf(MatchDetailsPage.Events)
            openLineup && match.hasLineup -> tabs.indexOf(MatchDetailsPage.Lineup)
            openTable && match.hasTable -> tabs.indexOf(MatchDetailsPage.Table)
            openStats && match.hasStats -> tabs.indexOf(MatchDetailsPage.Stats)
            else -> 0
        }

        // rememberPagerState applies initialPage only when the state is first created. Later
        // changes to initial do not move the pager.
        val pager = rememberPagerState(
            initialPage = initial
        )

        val showTabs = tabs.size > 1

        // The constant key keeps this collector alive as long as the branch stays composed. A
        // notification for this match triggers refresh(false).
        LaunchedEffect(key1 = "onNotification") {
            model.inAppNotificationHandler.matchIdFlow.collect { id ->
                if (id == match.matchId) model.refresh(false)
            }
        }

        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val snackbarHost = LocalSnackbarHost.current

        // Shows incoming match events as a snackbar unless the ticker tab is open
        LaunchedEffect(Unit) {
            model.pendingFlow.collect {
                // The current page is read each time an event arrives, so events are dropped
                // silently while the Events tab is showing.
                if (tabs[pager.currentPage] != MatchDetailsPage.Events) {
                    // The qualifier chooses the message. 1 or 2 uses the goals string. 3 uses the
                    // yellow-card string when typeV2 is 3, otherwise the red-card one. 4 to 6
                    // prepend a label and a space. Any other value shows the event text alone.
                    val text = when (it.typeV2Qualifier) {
                        1, 2 -> context.getString(
                            R.string.snackBarGoals,
                            it.eventTextForToast
                        )

                        3 -> if (it.typeV2 == 3)
                            context.getString(R.string.snackBarYellowCards, it.eventTextForToast)
                        else
                            context.getString(R.string.snackBarRedCards, it.eventTextForToast)

                        4 -> context.getString(R.string.snackBarPenalties) + " " + it.eventTextForToast
                        5 -> context.getString(R.string.snackBarInjuries) + " " + it.eventTextForToast
                        6 -> context.getString(R.string.snackBarSubstitutions) + " " + it.eventTextForToast
                        else -> it.eventTextForToast
                    }

                    // The message gets a 28 dp event icon. Its action scrolls to page 0, which is
                    // always Details, and then asks the model to highlight the event.
                    snackbarHost.showMessage(
                        text,
                        {
                            MatchEventIcon(
                                Modifier
                                    .size(28.dp)
                                    .padding(end = 8.dp),
                                it,
                                MaterialTheme.colors.isLight
                            )
                        }
                    ) {
                        scope.launch {
                            pager.animateScrollToPage(0)
                            model.emitHighlight(it)
                        }
                    }
                }
            }
        }

        systemUiController.setStatusBarColor(Color.Transparent, isLight)

        // The refresh timer runs only between resume and pause or stop, so no polling happens
        // while the screen is in the background.
        LifecycleEffect(
            onResume = { model.startRefreshTimer() },
            onPause = { model.stopRefreshTimer() },
            onStop = { model.stopRefreshTimer() }
        )

        OnPageChanged(pager, tabs) {
            model.analytics.track("details-change-tab")
        }

        // Events is added right after Details whenever hasTicker is true, so index 1 is the ticker
        // page in that case. Without a ticker, only the analytics event fires.
        LaunchedEffect(key1 = "scrollToTickerPage") {
            model.reloadFlow.collect {
                model.analytics.track("match_events")
                if (match.hasTicker) pager.animateScrollToPage(1)
            }
        }

        val density = LocalDensity.current
        val configuration = LocalConfiguration.current
        // Starts at the screen width in dp. It is overwritten with the measured header width once
        // layout runs, which then feeds the header state.
        val handlerWidth = remember {
            mutableStateOf(
                configuration.screenWidthDp
            )
        }

        val resState by model.responseLiveData.observeAsState()
        // The value is recomputed when resState changes. It is true only if the first item with
        // non-null penalties has a non-empty list and match.showPenalties is set. A null or empty
        // response gives false.
        val finalResourceState by remember {
            derivedStateOf {
                val res = resState
                val hasPenalties = res?.data
                    ?.firstOrNull { it.penalties != null }
                    ?.penalties
                    ?.isNotEmpty() ?: false
                hasPenalties && match.showPenalties
            }
        }

        // The same header state object is kept across recompositions. Tab visibility, penalties
        // and width changes are pushed into it.
        val header = rememberCollapsingHeaderDetails(showTabs, finalResourceState, handlerWidth.value)
        Box(Modifier.fillMaxSize()) {
            CollapsingToolbar(
                collapsingHeaderDetails = header,
                header = {
                    val isLoading by when (tabs[pager.currentPage]) {
                        MatchDetailsPage.Events -> tickerModel.tempGoalLoadingValue
                        MatchDetailsPage.Lineup -> lineUpViewModel.refreshingState
                        MatchDetailsPage.Table -> competitionModel.refreshingLive
                        MatchDetailsPage.Stats -> statisticsViewModel.loading
                        else -> model.refreshingLive
                    }.observeAsState(false)
                    val scoreEvents = remember { ScoreChangeEvents() }
                    var lastScore by remember { mutableStateOf(Pair(-1, -1)) }

                    // Emits a score change event when a goal was added to a known score
                    LaunchedEffect(resultState) {
                        // Loading and error states are ignored, so lastScore only ever holds
                        // scores from successful results.
                        if (resultState?.state != Resource.Companion.ResourceState.SUCCESS) return@LaunchedEffect
                        val current = resultState?.data ?: return@LaunchedEffect
                        try {
                            // With lastScore (1, 0), a result of (2, 0) emits an event and (1, 0)
                            // does not. The first success only records the score. A penalties
                            // status never emits. An exception during conversion is swallowed and
                            // leaves lastScore unchanged.
                            val score = Pair(current.homeTeamGoals.toInt(), current.awayTeamGoals.toInt())
                            if (lastScore.second != -1 &&
                                (score.first > lastScore.first || score.second > lastScore.second) &&
                                current.status != Match.Companion.State.PENALTIES.value
                            ) {
                                scoreEvents.events.emit(Unit)
                            }
                            lastScore = score
                        } catch (e: Exception) {
                        }
                    }

                    CompositionLocalProvider(LocalScoreChangeEvents provides scoreEvents) {
                        val scrollToTop = LocalScrollToTop.current
                        CollapsingLayoutHeader(
                            Modifier.onSizeChanged {
                                // The measured pixel width is converted to dp and rounded. For
                                // example, 1080 px at density 2.625 becomes 411.43 dp, stored as
                                // 411.
                                handlerWidth.value = with(density) { it.width.toDp() }.value.roundToInt()
                            },
                            header,
                            finalResourceState,
                            match,
                            pager,
                            tabs,
                            { page ->
                                when (tabs[page]) {
                                    MatchDetailsPage.Details -> model.refresh(true, match.status)
                                    MatchDetailsPage.Events -> tickerModel.refresh(true, match.status)
                                    MatchDetailsPage.Lineup -> lineUpViewModel.refresh(true, match.status)
                                    MatchDetailsPage.Table -> competitionModel.updateRefreshing(true)
                                    MatchDetailsPage.Stats -> {
                                        if (!statisticsViewModel.refresh(true, match.status)) model.refresh(true)
                                    }
                                }
                            },
                            isLoading,
                            { page ->
                                if (pager.currentPage != page)
                                    scope.launch { pager.animateScrollToPage(page) }
                                else {
                                    scope.launch { scrollToTop.scrollToTop() }
                                    if (tabs[page] == MatchDetailsPage.Events)
                                        tickerModel.analyticsValue.logTickerEvent(
                                            "tab_clicked",
                                            matchId,
                                            initialTab,
                                            model.matchLiveData.value?.data?.status
                                        )
                                }
                            }
                        )
                    }
                },
                content = {
                    MatchDetailsPager(
                        pager,
                        tabs,
                        initialTab,
                        matchId,
                        match.groupNumber ?: -1
                    )
                }
            )
        }
    } else {
        // The retry action forces a refresh through refresh(true).
        ResultPlaceholder(
            Modifier.padding(horizontal = 16.dp),
            resultState
        ) { model.refresh(true) }
    }
}

/**
 * Creates the layout state once from the first arguments. On later calls the constructor arguments
 * are ignored, and updateLayout applies the new values whenever any of the three changes. The
 * effect also runs on the first composition, calling updateLayout with the same values the
 * constructor received.
 */
@Composable
fun rememberCollapsingHeaderDetails(
    showTabs: Boolean,
    showPenalties: Boolean,
    screenWidth: Int
): CoachesCardLayoutState {
    val details by remember {
        mutableStateOf(CoachesCardLayoutState(showTabs, showPenalties, screenWidth))
    }
    LaunchedEffect(showTabs, showPenalties, screenWidth) {
        details.updateLayout(showTabs, showPenalties, screenWidth)
    }
    return details
}
