/*
 * Shows a team's seasonal matches. The view model's matches LiveData is observed, each non-empty
 * emission is flattened by flattenMatches into kick-off and competition-card items, and those
 * items go to UniversalList inside a swipe-refresh scaffold. On resume the screen logs a page
 * impression and starts the view model timer, and on pause it stops the timer. requestScrollTo,
 * scrolledOnce and a shared LazyListState work together to jump to the flagged kick-off once after
 * the first load and again after each app-bar refresh.
 */
package app.homefeature.seasonal

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.analytics.Resource
import com.belderex.core.models.TodayCompetition
import com.belderex.core.models.coredata.ResponseData
import com.belderex.homefeature.viewmodels.FavoriteMatchesViewModel
import ui.basics.CompetitionIcon as CompetitionLogo
import ui.basics.CustomSwipeRefresh
import ui.basics.ComposableLifecycle as OnLifecycleEvent
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch
import androidx.navigation.NavController
import app.appbar.RefreshAction
import app.ui.appbar.CyreZaAppBar
import app.ui.pager.LocalNavController as LocalNavigator
import com.belderex.homefeature.seasonal.SeasonalMatchesCardListItem
import com.belderex.homefeature.seasonal.SeasonalTimeHeaderListItem as KickOffItem
import ui.universallist.UniversalList
import ui.universallist.UniversalListItem as MatchListItem
import theme.AppTheme

/**
 * Lays out one row: a 20dp competition logo, the competition name, then the round title pushed to
 * the trailing edge.
 */
@Composable
fun CompetitionHeader(competition: TodayCompetition) {
    Row(
        modifier = Modifier.height(52.dp).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CompetitionLogo(
            modifier = Modifier.padding(end = 16.dp).size(20.dp),
            id = competition.competitionId
        )
        // Both texts share this style, h3 with onSurface at 56% alpha, so the name and the round
        // title look the same.
        val textStyle = MaterialTheme.typography.h3.copy(
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f)
        )
        Text(
            text = competition.name,
            style = textStyle
        )
        // A weight of 1 takes all the width left over, so the round title ends flush with the
        // row's end padding.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = competition.roundTitle,
            style = textStyle
        )
    }
}

/**
 * The default parameters read the navigator, context and lifecycle owner from composition locals.
 * lifecycleScope is a LifecycleOwner, and the observer registration below is bound to it.
 */
@Composable
fun TeamSeasonScreen(
    title: String = "",
    favoriteTeamId: String = "",
    navController: NavController = LocalNavigator.current.navController,
    context: Context = LocalContext.current,
    lifecycleScope: LifecycleOwner = LocalLifecycleOwner.current
) {
    val viewModel: FavoriteMatchesViewModel = hiltViewModel()
    // The raw Resource goes to UniversalList alongside the flattened items, separate from the item
    // list itself.
    val response by viewModel.matches.observeAsState()

    // Only the observer replaces this list, and only when the data is non-empty, so a null or
    // empty emission keeps the items shown before.
    var matchesToDisplay = remember {
        mutableStateOf<List<MatchListItem>>(
            value = listOf()
        )
    }
    val scrollState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    OnLifecycleEvent(
        onResume = {
            val analytics = viewModel.analytics
            analytics.logPageImpression(
                "team_matches",
                analytics.getLastOrigin()
            )
            viewModel.startTimer()
        },
        onPause = {
            viewModel.stopTimer()
        }
    )
    // A plain local that is not remembered; the observer assigns it and then reads it within the
    // same callback.
    var lastMatchPosition = -1
    val requestScrollTo =
        remember {
            // Starts true so the first non-empty load scrolls. It is cleared once a scroll is
            // launched, and only the app-bar refresh action sets it back.
            mutableStateOf(value = true)
        }
    // Whether the list has already jumped to the match once; later scrolls are animated
    val scrolledOnce =
        remember {
            mutableStateOf(value = false)
        }
    // The constant key registers this observer once while the screen stays in composition; it is
    // tied to the lifecycle owner passed in and removed when the screen leaves composition.
    DisposableEffect(key1 = "init") {
        val observer = Observer<Resource<List<ResponseData>?>> { model ->
            model.data?.let { data ->
                if (data.isNotEmpty()) {
                    matchesToDisplay.value =
                        flattenMatches(data)
                    // flattenMatches emits a KickOffItem and then its SeasonalMatchesCardListItem, so +1
                    // targets that competition. For example, a flagged KickOffItem at index 4
                    // scrolls to index 5.
                    lastMatchPosition =
                        matchesToDisplay.value.indexOfFirst { element ->
                            (element as? KickOffItem)?.scrollTo == true
                        }
                    if (requestScrollTo.value) {
                        // If no KickOffItem is flagged, the request stays pending and a later
                        // emission with a flagged item performs the scroll.
                        if (lastMatchPosition != -1) {
                            requestScrollTo.value = false
                            coroutineScope.launch {
                                // Waiting one frame lets the list take in the new items, so the
                                // target index exists before scrolling.
                                awaitFrame()
                                if (scrolledOnce.value) {
                                    scrollState.animateScrollToItem(lastMatchPosition + 1)
                                } else {
                                    scrollState.scrollToItem(lastMatchPosition + 1)
                                    scrolledOnce.value = true
                                }
                            }
                        }
                    }
                }
            }
        }
        // LiveData delivers to this observer only while the lifecycle owner is at least STARTED.
        viewModel.matches.observe(lifecycleScope, observer)
        onDispose { viewModel.matches.removeObserver(observer) }
    }
    LaunchedEffect(
        key1 = Unit
    ) {
        // The Unit key runs updateParams once each time the screen enters composition, not on
        // recomposition.
        viewModel.updateParams()
    }
    // The initial value false keeps the refresh indicator hidden until loading emits.
    val isRefreshing by viewModel.loading.observeAsState(false)

    Scaffold(
        topBar = {
            CyreZaAppBar(
                navController = navController,
                title = title,
                content = {
                    RefreshAction(isRefreshing) {
                        // Setting this before refreshing makes the next flagged emission scroll
                        // again, animated this time because scrolledOnce is already true.
                        requestScrollTo.value = true
                        viewModel.refresh(true)
                    }
                },
                showBackButton = true
            )
        },
        backgroundColor = AppTheme.colors.background,
        content = { contentPadding ->
            Box(modifier = Modifier.padding(contentPadding)) {
                // Swipe refresh and the list's own refresh call refresh(true) without setting
                // requestScrollTo, so the current scroll position is kept.
                CustomSwipeRefresh(
                    refreshing = isRefreshing,
                    listState = scrollState,
                    onRefresh = {
                        viewModel.refresh(true)
                    },
                    content = {
                        UniversalList(
                            modifier = Modifier.fillMaxSize(),
                            list = matchesToDisplay.value,
                            listState = scrollState,
                            stateName = "team_matches",
                            resource = response,
                            onRefresh = {
                                viewModel.refresh(true)
                            }
                        )
                    }
                )
            }
        }
    )
}

/**
 * Null data gives an empty list. Entries missing competitions or todayKickOff add nothing. Each
 * competition adds exactly two items, KickOffItem then SeasonalMatchesCardListItem, so three competitions
 * under one kick-off give six items.
 */
fun flattenMatches(data: List<ResponseData>?): List<MatchListItem> {
    val items = mutableListOf<MatchListItem>()
    data?.let {
        // map is used only for its side effects and its result is discarded; items keep the order
        // of the input entries.
        it.map { model ->
            val scrollToFlag = model.scrollTo ?: false
            val competitions = model.competitions
            val startTimestamp = model.todayKickOff
            if (competitions != null) {
                if (startTimestamp != null) {
                    // Every competition in one entry gets the same kick-off time and flag. With
                    // two competitions under a flagged entry, the KickOffItems at indexes 0 and 2
                    // are both flagged, and the screen's indexOfFirst picks 0.
                    competitions.map { competition ->
                        items.addAll(
                            listOf(
                                KickOffItem(
                                    kickOffTime = startTimestamp,
                                    matchesHash = competition.matches.hashCode(),
                                    scrollTo = scrollToFlag
                                ),
                                SeasonalMatchesCardListItem(
                                    competition = competition,
                                    kickOffTime = startTimestamp
                                )
                            )
                        )
                    }
                }
            }
        }
    }
    // The result is a fresh list, so the state assignment in the screen always receives a new
    // instance.
    return items
}
