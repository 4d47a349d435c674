/*
 * Shows a match's details as a pull-to-refresh universal list, fed by MatchDetailsViewModel's
 * LiveData for the match resource, the list items and the refreshing flag. Two effects run beside
 * composition: one copies each refreshingFlow value into the list view model's "match_details"
 * screen state, and one scrolls listState to the item of each highlight from highlightFlow. Both
 * the pull gesture and the list's own refresh callback call refresh(true) on the match view model.
 */
package matchdetails.compose

import android.util.Log
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.launch
import refresh.LocalPullRefreshEnabled
import ui.basics.CustomSwipeRefresh as PullRefreshContainer
import app.analytics.Resource
import ui.universallist.UniversalList
import ui.universallist.UniversalListItem

@Composable
internal fun DetailsPage(
    matchId: Int,
    seasonId: Long,
    listState: LazyListState = rememberLazyListState(),
    model: UniversalListViewModel = viewModel()
    ) {
    val matchViewModel: MatchDetailsViewModel = viewModel()
    // Keying the effect on both ids restarts the collector when either changes; match 5 in season
    // 7 gives "details_5_7".
    val key = "details_${matchId}_$seasonId"
    // Mirrors the match refresh state into the list's screen state
    LaunchedEffect(key) {
        launch {
            matchViewModel.refreshingFlow.collect {
                // This name must equal the stateName given to UniversalList below, so both use the
                // same screen state.
                model.getScreenState("match_details").refreshState().refreshing = it
            }
        }
    }
    SideEffect{
        Log.d("SCROLLL", "details page has recomposed")
    }
    val details by matchViewModel.matchLiveData.observeAsState()
    // Seeding with the current LiveData value, or an empty list, keeps items non-null from the
    // first frame.
    val items by matchViewModel.listItems.observeAsState(matchViewModel.listItems.value ?: emptyList())
    val refreshing by matchViewModel.refreshingLive.observeAsState(false)
    // Scrolls to the highlight item of each requested match event
    LaunchedEffect("scrollToEvent") {
        matchViewModel.highlightFlow.collect {
            val index = items.indexOfFirst { item ->
                item is MatchHighlightsItemListItem && item.highlight == it
            }
            // indexOfFirst gives -1 when no highlights item matches, and then there is no scroll.
            if (index != -1) {
                listState.animateScrollToItem(index)
            }
        }
    }
    val pullRefreshEnabled = LocalPullRefreshEnabled.current
    PullRefreshContainer(
        refreshing = refreshing,
        listState = listState,
        isEnabled = pullRefreshEnabled,
        onRefresh = { matchViewModel.refresh(true) },
        content = {
            UniversalList(
                modifier = Modifier
                    .fillMaxWidth(),
                list = items.filterIsInstance<UniversalListItem>(),
                listState = listState,
                stateName = "match_details",
                resource = details as Resource<Any>?,
                onRefresh = { matchViewModel.refresh(true) }
            )
        }
    )
}
