/*
 * Shows the cup's full match list in a Compose screen, with pull-to-refresh and an app bar refresh
 * button. Data flows from the view model's cupMatches LiveData through ItemListBuilder into
 * saveable list items, which UniversalList renders, while the loading LiveData drives both refresh
 * indicators. setParams runs once on first composition, and refresh is paused and resumed with the
 * lifecycle. scrollToMatch is shared by the first fill, which jumps without animation, and by each
 * refresh event, which animates.
 */
package app.homefeature.cup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import app.ui.appbar.CyreZaAppBar as AppBar
import app.appbar.RefreshAction as RefreshButton
import app.lazylist.TrackScrollDepth as LazyListEffect
import app.listitems.TimeHeaderTitleListItem
import app.scorebox.MatchesCardListItem
import ui.basics.ComposableLifecycle as LifecycleEffect
import ui.basics.CustomSwipeRefresh
import app.ui.pager.LocalNavController
import com.belderex.FlavourConstants
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalList
import ui.universallist.UniversalListItem
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.CupMatchesViewModel
import kotlinx.coroutines.android.awaitFrame

@Composable
fun CupMatchesScreen(
    viewModel: CupMatchesViewModel = viewModel()
) {
    val navController = LocalNavController.current.navController
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Used as the list's alpha, so 1 shows the list and 0 hides it while the first jump runs.
    val scrollProgress = remember { mutableStateOf(1.0f) }
    // Built items are kept by rememberSaveable, so when they come back non-empty the hidden
    // first-fill jump below does not run again.
    val cupListItems = rememberSaveable { mutableStateOf<List<UniversalListItem>>(emptyList()) }

    val cupMatches = viewModel.cupMatches.observeAsState(null)
    val isLoading = viewModel.loading.observeAsState(false)

    // Set cup all matches call params
    LaunchedEffect(Unit) {
        viewModel.setParams()
    }

    // Update the list items once data is fetched successfully. On the first fill the list stays
    // hidden until it has been scrolled to the flagged match.
    LaunchedEffect(cupMatches.value?.data) {
        cupMatches.value?.data?.let { data ->
            val wasEmpty = cupListItems.value.isNullOrEmpty()
            cupListItems.value = ItemListBuilder.buildItems(
                list = data,
                context = context,
                competitionId = FlavourConstants.CUP_COMPETITION_ID,
                screenName = "cup_all_matches"
            )
            if (wasEmpty) {
                // The list is hidden, then given one frame to take the new items before the jump,
                // so the user never sees it at the top first.
                scrollProgress.value = 0f
                awaitFrame()
                listState.scrollToMatch(cupListItems, animate = false)
                scrollProgress.value = 1.0f
            }
        }
    }

    // Scroll to the flagged match each time the view model emits an event
    LaunchedEffect("scrollToMatch") {
        viewModel.refreshEvents.collect {
            listState.scrollToMatch(cupListItems, animate = true)
        }
    }

    // Besides resuming refresh, each resume logs a page impression with the last origin and the
    // cup competition id.
    LifecycleEffect(
        onResume = {
            viewModel.resumeRefresh()
            val analytics = viewModel.analytics
            analytics.logPageImpression(
                "cup_all_matches",
                analytics.getLastOrigin(),
                competitionId = FlavourConstants.CUP_COMPETITION_ID
            )
        },
        onPause = { viewModel.pauseRefresh() }
    )

    LazyListEffect(listState, "cup_all_matches")
    Scaffold(
        topBar = {
            AppBar(
                navController,
                stringResource(R.string.cup_matches_title),
                content = {
                    RefreshButton(
                        isLoading.value,
                        onClick = { viewModel.refresh(exposed = true) }
                    )
                }
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier.padding(paddingValues)
        ) {
            CustomSwipeRefresh(
                refreshing = isLoading.value,
                listState = listState,
                onRefresh = { viewModel.refresh(exposed = true) }
            ) {
                UniversalList(
                    modifier = Modifier.alpha(scrollProgress.value),
                    list = cupListItems.value,
                    listState = listState,
                    stateName = "cup_all_matches",
                    resource = cupMatches.value,
                    onRefresh = {
                        viewModel.refresh(
                            exposed = true
                        )
                    }
                )
            }
        }
    }
}

/**
 * Finds the first MatchesCardListItem flagged scrollTo and does nothing if none is flagged. If the
 * item just before it is a TimeHeaderTitleListItem, it targets that header instead so the date
 * stays visible. For example, a flagged match at 5 under a header at 4 scrolls to 4. A flagged
 * match at 0 gets null from getOrNull(-1) and scrolls to 0.
 */
private suspend fun LazyListState.scrollToMatch(listItems: MutableState<List<UniversalListItem>>, animate: Boolean) {
    val scrollToIndex = listItems.value.indexOfFirst { it is MatchesCardListItem && it.scrollTo }
    if (scrollToIndex != -1) {
        val targetIndex = if (listItems.value.getOrNull(scrollToIndex - 1) is TimeHeaderTitleListItem) {
            scrollToIndex - 1
        } else {
            scrollToIndex
        }

        if (animate) {
            animateScrollToItem(targetIndex)
        } else {
            scrollToItem(targetIndex)
        }
    }
}
