/*
 * Shows a yesterday, today and tomorrow pager under an app bar and a tab row, with one view model
 * per page. The current pager page decides which view model's timer runs, which loading state the
 * refresh button shows and which view model a refresh goes to. Lifecycle callbacks resume the
 * visible page's timer and pause all three, and they also switch page-change analytics on and off.
 * A tab click sets isDragged before it scrolls the pager, and the next drag clears it, so each
 * page change is logged with a tab source that depends on that flag.
 */
package homefeature.today

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.ResourceIds2
import com.belderex.homefeature.viewmodels.TodayViewModel
import com.belderex.homefeature.viewmodels.TomorrowViewModel
import com.belderex.homefeature.viewmodels.YesterdayViewModel
import ui.basics.ComposableLifecycle
import ui.basics.CyreZaTab
import ui.basics.CyreZaTabRow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import ui.pager.isPageActive
import ui.pager.pageVisibilityFraction
import app.ui.appbar.CyreZaAppBar
import app.appbar.FavoriteTeamAppBarAction
import app.appbar.LiveToggleAction
import app.appbar.RefreshAction
import app.ui.pager.LocalNavController

// Tab labels for yesterday, today and tomorrow, in page order
private val tabTitles = listOf(ResourceIds2.tabYesterday, ResourceIds2.tabToday, ResourceIds2.tabTomorrow)

/**
 * initialPage picks the starting page (0 yesterday, 1 today, 2 tomorrow), and initialFilter is
 * passed to the today view model.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TodayScreen(initialPage: Int = 1, initialFilter: Boolean = false) {
    // Only the size of this list is used, as the pager's page count of three.
    val tabs by remember { mutableStateOf(listOf(0, 1, 2)) }
    val navController = LocalNavController.current.navController
    val viewModel = hiltViewModel<TodayViewModel>()
    val yesterdayViewModel = hiltViewModel<YesterdayViewModel>()
    val tomorrowViewModel = hiltViewModel<TomorrowViewModel>()

    // liveMode is false until the LiveData emits. It drives the live toggle and the tabState sent
    // with today-page analytics.
    val liveMode by viewModel.getLiveToggle().observeAsState(false)
    val pagerState = rememberPagerState(initialPage = initialPage)
    // Wrapping the page in derivedStateOf means readers recompose only when the page index
    // changes. It also gives the snapshotFlow below a state to observe.
    val currentPage by remember { derivedStateOf { pagerState.currentPage } }
    // True while the screen is resumed; tab changes are only tracked then
    var isTabSelected by remember { mutableStateOf(false) }
    // Set when a tab is clicked, cleared as soon as the user drags the pager
    var isDragged by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Runs again only when a different initialFilter arrives, not on every recomposition.
    LaunchedEffect(key1 = initialFilter) {
        viewModel.setInitialFilter(initialFilter)
    }

    // On resume, the current page is logged with the analytics' current screen name as source, and
    // only that page's timer restarts. On pause, all three timers stop whatever the page.
    ComposableLifecycle(
        onResume = {
            isTabSelected = true
            val analytics = viewModel.analytics
            analytics.trackTabChange(
                tabName = when (currentPage) {
                    0 -> "yesterday"
                    2 -> "tomorrow"
                    else -> "today"
                },
                tabSource = analytics.getCurrentScreenName()
            )
            when (currentPage) {
                0 -> yesterdayViewModel.resumeTimer()
                1 -> viewModel.resumeTimer()
                2 -> tomorrowViewModel.resumeTimer()
            }
        },
        onPause = {
            isTabSelected = false
            viewModel.pauseTimer()
            yesterdayViewModel.pauseTimer()
            tomorrowViewModel.pauseTimer()
        }
    )

    // The constant key starts this collector once for the composable's lifetime. A drag that
    // follows a tab click clears the flag, so that swipe is logged as "swipe_tab".
    LaunchedEffect("isDragged") {
        pagerState.interactionSource.interactions.collect { event ->
            if (event is DragInteraction.Start && isDragged) {
                isDragged = false
            }
        }
    }

    // drop(1) skips the first emission, so landing on initialPage is not logged as a change. That
    // first page is logged by the resume handler instead.
    LaunchedEffect(pagerState) {
        snapshotFlow { currentPage }
            .distinctUntilChanged()
            .drop(1)
            .collect {
                // Page changes while the screen is paused are not logged, but the timer switch
                // below still runs.
                if (isTabSelected) {
                    // tabState is sent only for the today page, as "live" or "all" from liveMode,
                    // and is null for the other two pages.
                    viewModel.analytics.trackTabChange(
                        tabName = when (it) {
                            0 -> "yesterday"
                            2 -> "tomorrow"
                            else -> "today"
                        },
                        tabSource = if (isDragged) "select_tab" else "swipe_tab",
                        tabState = if (it == 1) if (liveMode) "live" else "all" else null
                    )
                }
                // Exactly one timer is resumed and the other two are paused. For example, a swipe
                // from page 1 to 2 resumes tomorrow's timer and pauses yesterday's and today's.
                when (currentPage) {
                    0 -> {
                        yesterdayViewModel.resumeTimer()
                        viewModel.pauseTimer()
                        tomorrowViewModel.pauseTimer()
                    }

                    1 -> {
                        viewModel.resumeTimer()
                        yesterdayViewModel.pauseTimer()
                        tomorrowViewModel.pauseTimer()
                    }

                    2 -> {
                        tomorrowViewModel.resumeTimer()
                        yesterdayViewModel.pauseTimer()
                        viewModel.pauseTimer()
                    }
                }
            }
    }

    Scaffold(
        topBar = {
            Column {
                CyreZaAppBar(
                    navController = navController,
                    title = stringResource(ResourceIds2.screenTitle),
                    content = {
                        if (isPageActive(pagerState, 1)) {
                            // Shown only while page 1 is active. The alpha follows how much of
                            // page 1 is visible, so the toggle fades during a swipe.
                            LiveToggleAction(
                                modifier = Modifier.alpha(pageVisibilityFraction(pagerState, 1)),
                                enabled = liveMode,
                                onClick = { viewModel.applyFilter() }
                            )
                        }
                        FavoriteTeamAppBarAction()
                        val isRefreshing by when (currentPage) {
                            // The refresh spinner follows the current page's loading state. Any
                            // page other than 0 or 2 uses the today view model.
                            0 -> yesterdayViewModel.loadingState.observeAsState(false)
                            2 -> tomorrowViewModel.loadingState.observeAsState(false)
                            else -> viewModel.loadingState.observeAsState(false)
                        }
                        RefreshAction(
                            refreshing = isRefreshing,
                            onClick = {
                                when (currentPage) {
                                    // Refresh, like the spinner, goes to the view model of the
                                    // page shown now.
                                    0 -> yesterdayViewModel.refresh(true)
                                    2 -> tomorrowViewModel.refresh(true)
                                    else -> viewModel.refresh(true)
                                }
                            }
                        )
                    }
                )
                // The selected tab is the derived current page, so it follows both swipes and tab
                // clicks.
                CyreZaTabRow(selectedTabIndex = currentPage, pagerState = pagerState) { _ ->
                    tabTitles.forEachIndexed { index, tab ->
                        CyreZaTab(
                            selected = index == currentPage,
                            onClick = {
                                coroutineScope.launch {
                                    // The flag is set before the scroll starts, so the page-change
                                    // collector sees it when the page switches.
                                    isDragged = true
                                    pagerState.animateScrollToPage(index)
                                }
                            },
                            text = stringResource(tab)
                        )
                    }
                }
            }
        }
    ) {
        // Each page gets a key fixed to its day, so page content stays tied to yesterday, today or
        // tomorrow.
        HorizontalPager(
            count = tabs.size,
            modifier = Modifier
                .padding(it)
                .fillMaxSize(),
            state = pagerState,
            itemSpacing = 8.dp,
            key = { page ->
                when (page) {
                    // These keys match the analytics tab names used above.
                    0 -> "yesterday"
                    2 -> "tomorrow"
                    else -> "today"
                }
            }
        ) { page ->
            SingleDayPage(day = page)
        }
    }
}
