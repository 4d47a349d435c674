/*
 * Shows a match's line-up as a pull-to-refresh universal list. LineUpPage gets the line-up, match
 * details and shared list models from Hilt, loads line-up data keyed by competition and match, and
 * copies the line-up model's refresh flow into the list model's "match_lineup" screen state. Both
 * refresh triggers call refresh with the latest known match status.
 */
package matchdetails.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.map
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import ui.universallist.UniversalList
import refresh.LocalPullRefreshEnabled
import ui.basics.CustomSwipeRefresh as PullRefreshLayout
import ui.universallist.UniversalListItem
import com.belderex.matchdetails.view_models.LineUpViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.launch

@Composable
fun LineUpPage(
    modifier: Modifier,
    competitionId: Int,
    matchId: Long,
    listState: LazyListState = rememberLazyListState(),
    model: UniversalListViewModel = viewModel(),
) {
    val modelLineUp: LineUpViewModel = viewModel()
    val matchViewModel: MatchDetailsViewModel = viewModel()
    // Reduces the match LiveData to its status, which is null until data arrives; the current
    // value is passed to every refresh call.
    val match = matchViewModel.matchLiveData.map {
        it.data?.status
    }.observeAsState(null)

    // The key joins both ids, for example competition 5 and match 42 give "lineup_5_42", so core
    // data reloads whenever either id changes.
    LaunchedEffect("lineup_" + competitionId + "_" + matchId) {
        modelLineUp.updateCoreData(competitionId = competitionId, matchId = matchId)
    }

    // The constant key starts this collector once, and each emitted value becomes the refreshing
    // flag of the "match_lineup" state, the same name given to UniversalList below.
    LaunchedEffect("adsRefresh") {
        launch {
            modelLineUp.refreshFlow.collect {
                model.getScreenState("match_lineup")
                    .refreshState()
                    .refreshing = it
            }
        }
    }
    val pagerContent = modelLineUp.lineUpResponseLiveData.observeAsState()
    // Both states start from the LiveData's current value, falling back to false or an empty list
    // when none is set.
    val pullListEnabled: Boolean by modelLineUp.lineupMissing.observeAsState(initial = modelLineUp.lineupMissing.value ?: false)
    val itemsAll: List<UniversalListItem> by modelLineUp.lineupListLiveData.observeAsState(modelLineUp.lineupListLiveData.value ?: emptyList())
    val refreshing by modelLineUp.refreshingState.observeAsState(initial = false)

    PullRefreshLayout(
        refreshing = refreshing,
        listState = listState,
        isEnabled = LocalPullRefreshEnabled.current,
        onRefresh = {
            modelLineUp.refresh(true, match.value)
        }) {
        UniversalList(
            modifier = modifier,
            list = if (pullListEnabled) itemsAll else emptyList(),
            listState = listState,
            stateName = "match_lineup",
            displayHeader = false,
            displayFooter = false,
            resource = pagerContent.value,
            onRefresh = {
                modelLineUp.refresh(true, match.value)
            },
            emptyState = ComposableSingletons.lineUpLambda
        )
    }
}
