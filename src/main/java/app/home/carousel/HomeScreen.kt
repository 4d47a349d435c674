/*
 * Shows the home feed as a list with an app bar, a refresh button and pull-to-refresh, and logs an
 * analytics impression for the item at the top of the list. Loading and refreshing go through the
 * home view model, and each list change is copied into the shared "home" screen state. A pause
 * flag is set by the lifecycle and by the list's own callbacks, and it gates impression logging.
 * The last logged tracking name prevents repeated logs and is passed to every manual refresh.
 */
package app.home.carousel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import app.appbar.FavoriteTeamAppBarAction
import app.appbar.RefreshAction
import app.ui.appbar.CyreZaAppBar
import app.listitems.TodayCompetitionCardListItem
import app.ui.pager.LocalNavController
import ui.universallist.UniversalList
import ui.basics.ComposableLifecycle
import ui.basics.CustomSwipeRefresh
import com.belderex.homefeature.viewmodels.HomePageViewModel
import com.belderex.homefeature.viewmodels.TodayViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun HomeScreen(
    homeViewModel: HomePageViewModel = viewModel(),
    todayViewModel: TodayViewModel = viewModel(),
    universalListViewModel: UniversalListViewModel = viewModel()
) {
    val navController = LocalNavController.current.navController
    val context = LocalContext.current
    // The key is a constant, so this runs once when the screen enters composition. It refreshes
    // when the structure is already loaded and otherwise initializes, handing over the today view
    // model.
    LaunchedEffect("home_screen") {
        if (homeViewModel.isStructureLoaded) homeViewModel.refresh(context = context)
        else homeViewModel.initialize(context = context, todayViewModel)
    }
    // Starts true so that no impression is logged before the first resume.
    val pauseUpdatesForSubScreens = remember { mutableStateOf(true) }
    // Resume clears the pause and calls resetItems. Pause sets it again and calls stopItems.
    ComposableLifecycle(
        onResume = {
        pauseUpdatesForSubScreens.value = false
        homeViewModel.resetItems()
    }, onPause = {
            pauseUpdatesForSubScreens.value = true
            homeViewModel.stopItems()
        })
    LaunchedEffect("homeRefreshAds") {
        launch {
            // Copies each refreshFlow value into the refreshing flag of the "home" screen state.
            homeViewModel.refreshFlow.collect {
                universalListViewModel.getScreenState("home").refreshState().refreshing =
                    it
            }
        }
    }

    val listState: LazyListState = rememberLazyListState()
    // The initial value is the LiveData's current value, or an empty list, so already-loaded items
    // appear on the first frame.
    val content = homeViewModel.getDisplayItems().observeAsState(homeViewModel.getDisplayItems().value ?: listOf())
    // Keyed on the list, so it runs again each time the displayed items change. It pushes each
    // today competition card's favorite flag into the "home" screen state.
    LaunchedEffect(content.value) {
        //update the favorite state for every competition card of today
        content.value.filterIsInstance<TodayCompetitionCardListItem>()
            .forEach { competitionCardListItem ->
                universalListViewModel.getScreenState("home").updateFavorite(
                    competitionCardListItem.competition.competitionId,
                    competitionCardListItem.isFavorite,
                    competitionCardListItem.isFavorite,
                )
            }
    }

    val lastImpressionDetailTargetId = remember { mutableStateOf("") }
    //listener for child impression tracking
    LaunchedEffect("home") {
        // Emits -1 while the list is empty and the first visible index otherwise. Because of
        // distinctUntilChanged, scrolling from index 3 to 4 emits once, and staying at 4 emits
        // nothing more.
        snapshotFlow {
            if (content.value.isNotEmpty()) listState.firstVisibleItemIndex
            else -1
        }.distinctUntilChanged().collect { firstVisibleIndex ->
            withContext(Dispatchers.Default) {
                // Logs nothing while the list is empty or updates are paused.
                if (firstVisibleIndex != -1 && !pauseUpdatesForSubScreens.value) {
                    val detailTargetId =
                        content.value.getOrNull(firstVisibleIndex)?.getTrackingName() ?: ""
                    if (detailTargetId.isNotBlank()) {
                        // Avoids repeat logs. If items 4 and 5 share the tracking name "x",
                        // scrolling from one to the other logs only once.
                        if (detailTargetId != lastImpressionDetailTargetId.value) {
                            val analyticsTracker = homeViewModel.getAnalytics()
                            // The origin is "scroll_sub_screen" while a scroll is in progress and
                            // the tracker's last origin otherwise.
                            analyticsTracker.logPageImpression(
                                screenName = "home",
                                origin = if (listState.isScrollInProgress) "scroll_sub_screen"
                                else analyticsTracker.getLastOrigin(),
                                subScreenName = detailTargetId,

                                context = context
                            )
                            // Stored so that later emissions can skip duplicates and refreshes can
                            // send this name.
                            lastImpressionDetailTargetId.value = detailTargetId
                        }
                    }
                }
            }


        }
    }
    //send impression for the current item when the lifecycle resumes
    ComposableLifecycle(onResume = {
        if (content.value.isNotEmpty()) {
            //find last one with valid analytics id
            val targetId =
                content.value.take(listState.firstVisibleItemIndex + 1)
                    .lastOrNull { it.getTrackingName().isNotBlank() }?.getTrackingName()
            // Uses the last non-blank tracking name among items 0 through firstVisibleItemIndex.
            // With index 2 and names "a", "", "", that is "a". Nothing is logged when all of them
            // are blank. Unlike the scroll listener, this logs even when the name matches the last
            // one.
            if (targetId != null) {
                val analyticsTracker = homeViewModel.getAnalytics()
                analyticsTracker.logPageImpression(
                    screenName = "home",
                    origin = analyticsTracker.getLastOrigin(),
                    subScreenName = targetId,
                    context = context
                )
                lastImpressionDetailTargetId.value = targetId
            }
        }
    })

    Column {
        // One refreshing state drives both the app bar action and the swipe indicator.
        val isRefreshing =
            homeViewModel.isRefreshing.observeAsState(false)
        // The refresh button and the pull-to-refresh at 145 make the same refresh call, each
        // passing the last logged tracking name.
        CyreZaAppBar(
            navController = navController,
            title = "",
            content = {
                FavoriteTeamAppBarAction()
                RefreshAction(
                    refreshing = isRefreshing.value,
                    onClick = {
                        homeViewModel.refresh(
                            context = context,
                            subScreenName = lastImpressionDetailTargetId.value
                        )
                    })
            })
        CustomSwipeRefresh(
            refreshing = isRefreshing.value,
            listState = listState,
            isEnabled = true,
            onRefresh = {
                homeViewModel.refresh(
                    context = context,
                    subScreenName = lastImpressionDetailTargetId.value
                )
            }) {
            // The list's pause and continue callbacks toggle the same flag the lifecycle sets, so
            // impression logging stops whenever the list asks for a pause.
            UniversalList(
                list = content.value,
                listState = listState,
                stateName = "home",
                isSubScreen = false,
                contentPadding = PaddingValues(bottom = 16.dp),
                onPauseUpdates = { pauseUpdatesForSubScreens.value = true },
                onContinueUpdates = { pauseUpdatesForSubScreens.value = false },

                )

        }
    }

}
