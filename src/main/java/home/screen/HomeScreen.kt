/*
 * Builds the home feed screen: it loads or reloads the home page data, shows it in a
 * pull-to-refresh list under an app bar, and reports which section the user is viewing. Items come
 * from HomePageViewModel as LiveData and go into UniversalList. Competition cards are registered
 * with the "home" screen state of UniversalListViewModel, which also receives the ad refresh
 * events. The trackingPaused and selection states are shared between the refresh callbacks and the
 * scroll tracker. selection keeps the last reported screen name and is passed to every refresh
 * call.
 */
package home.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.UniversalList
import app.navigation.LocalNavigationHolder
import app.richtext.PullRefreshLayout
import app.ui.appbar.RefreshContainer
import app.ui.appbar.AppBarIcon
import app.ui.appbar.RefreshButton
import app.ui.appbar.CyreZaAppBar
import com.belderex.homefeature.viewmodels.HomePageViewModel
import com.belderex.homefeature.viewmodels.TodayViewModel
import com.belderex.ui.list_items.TodayCompetitionCardListItem
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun HomeScreen(
    homePageViewModel: HomePageViewModel = viewModel(),
    todayViewModel: TodayViewModel = viewModel(),
    universalListViewModel: UniversalListViewModel = viewModel()
) {
    val navController = LocalNavigationHolder.current.getNavController()
    val context = LocalContext.current

    // The key is a constant, so this runs once while the screen stays composed. The first time, it
    // initializes with todayViewModel, and on later entries it only reloads.
    LaunchedEffect("home_screen") {
        if (!homePageViewModel.isStructureLoaded()) {
            homePageViewModel.initialize(context, todayViewModel)
        } else {
            homePageViewModel.reload(context)
        }
    }

    // While true, scrolling through the list does not report screen views
    var trackingPaused by remember { mutableStateOf(true) }

    // Un-pauses scroll tracking and resets items when a refresh starts, then pauses tracking and
    // stops items when it ends.
    RefreshContainer(
        onRefreshStart = {
            trackingPaused = false
            homePageViewModel.resetItems()
        },
        onRefreshEnd = {
            trackingPaused = true
            homePageViewModel.stopItems()
        }
    )

    // Collects until the effect leaves composition, copying each refresh flag into the ads state
    // of the "home" screen.
    LaunchedEffect("homeRefreshAds") {
        launch {
            homePageViewModel.getAdsRefreshEvents().collect { refresh ->
                universalListViewModel.getScreenState("home").getAdsState().setShouldRefresh(refresh)
            }
        }
    }

    val listState = rememberLazyListState()

    // Seeds the state with the LiveData's current value, or an empty list when it has none, so the
    // list never starts from null.
    val displayItems by homePageViewModel.getDisplayItems()
        .observeAsState(homePageViewModel.getDisplayItems().value ?: emptyList())

    // Runs again each time the list changes, registering every competition card with its initial
    // state in both state arguments.
    LaunchedEffect(displayItems) {
        for (item in displayItems) {
            when (item) {
                is TodayCompetitionCardListItem -> {
                    universalListViewModel.getScreenState("home")
                        .registerCompetition(item.getCompetition().getCompetitionId(), item.getInitialState(), item.getInitialState())
                }
            }
        }
    }

    // Empty until the first report, and refresh calls receive it as it stands.
    var selection by remember { mutableStateOf("") }

    // Reports the screen of the first visible item whenever it changes
    LaunchedEffect("home") {
        // Emits -1 for an empty list, and distinctUntilChanged passes on only index changes, so it
        // does not fire on every scroll frame.
        snapshotFlow { if (displayItems.size > 0) listState.firstVisibleItemIndex else -1 }
            .distinctUntilChanged()
            .collect { index ->
                withContext(Dispatchers.Default) {
                    if (index != -1 && !trackingPaused) {
                        // getOrNull yields null when the index is past the list end, and the blank
                        // fallback then skips the report.
                        val name = displayItems.getOrNull(index)?.getScreenName() ?: ""
                        if (!name.isBlank() && name != selection) {
                            val analytics = homePageViewModel.getAnalytics()
                            // The second argument is "scroll_sub_screen" while a scroll is in
                            // progress, otherwise the analytics' current screen.
                            analytics.track(
                                "home",
                                if (listState.isScrollInProgress) "scroll_sub_screen" else analytics.getCurrentScreen(),
                                screenName = name,
                                context = context
                            )
                            // Recording the name stops the same section from being reported twice
                            // in a row.
                            selection = name
                        }
                    }
                }
            }
    }

    RefreshContainer(
        onRefreshStart = {
            if (displayItems.isNotEmpty()) {
                // Picks the nearest named item at or above the first visible one. For example,
                // with the first visible index at 3 and only items 0 and 2 named, it takes items 0
                // to 3 and reports item 2.
                displayItems.take(listState.firstVisibleItemIndex + 1)
                    .lastOrNull { !it.getScreenName().isBlank() }
                    ?.getScreenName()
                    ?.let { name ->
                        val analytics = homePageViewModel.getAnalytics()
                        analytics.track("home", analytics.getCurrentScreen(), screenName = name, context = context)
                        selection = name
                    }
            }
        }
    )

    Column {
        // Starts as false until the view model's LiveData emits.
        val refreshing by homePageViewModel.getRefreshing().observeAsState(false)

        CyreZaAppBar(
            navController,
            "",
            actions = {
                AppBarIcon()
                RefreshButton(
                    refreshing,
                    onClick = {
                        homePageViewModel.refresh(context, selection)
                    }
                )
            }
        )

        // The pull gesture, the app bar button and item refresh all call the same refresh with the
        // current selection.
        PullRefreshLayout(
            refreshing,
            listState,
            enabled = true,
            onRefresh = {
                homePageViewModel.refresh(context, selection)
            }
        ) {
            // screenKey "home" must match the key passed to getScreenState above, so that
            // registrations and ad state reach this list.
            UniversalList(
                items = displayItems,
                state = listState,
                screenKey = "home",
                showDividers = false,
                onItemRefresh = {
                    homePageViewModel.refresh(context, selection)
                },
                contentPadding = PaddingValues(bottom = 16.dp),
                onRefreshStart = { trackingPaused = true },
                onRefreshEnd = { trackingPaused = false }
            )
        }
    }
}
