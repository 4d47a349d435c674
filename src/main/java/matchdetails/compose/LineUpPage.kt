package matchdetails.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.map
import androidx.lifecycle.viewmodel.compose.viewModel
import ui.universallist.UniversalList
import app.locals.LocalPagingItemSize
import app.refresh.LocalPullRefreshEnabled
import app.refresh.PullRefreshLayout
import com.belderex.core.models.Match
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
    // The status stays null until the match LiveData emits, and refresh receives that null.
    val match = matchViewModel.matchLiveData.map {
        (it.data as Match?)?.status
    }.observeAsState(null)

    // The key joins competitionId and matchId, for example "lineup_12_345", so the effect restarts
    // and reloads the line-up whenever either id changes.
    LaunchedEffect("lineup_" + competitionId + "_" + matchId) {
        modelLineUp.loadLineUp(competitionId = competitionId, matchId = matchId)
    }

    // With a constant key the collector starts once and is cancelled only when LineUpPage leaves
    // composition.
    LaunchedEffect("adsRefresh") {
        launch {
            modelLineUp.adsRefreshEvents().collect {
                // This screen key must match the adsTag given to UniversalList, so refresh events
                // reach the ad state that list uses.
                model.getScreenState("match_lineup")
                    .adsState()
                    .setRefresh(it)
            }
        }
    }
    val pagerContent = modelLineUp.lineUpResource().observeAsState()
    val pullListEnabled: Boolean by modelLineUp.itemsVisible().observeAsState(initial = modelLineUp.itemsVisible().value ?: false)
    val itemsAll: List<Any?> by modelLineUp.items().observeAsState(modelLineUp.items().value ?: emptyList())
    val refreshing by modelLineUp.isRefreshing().observeAsState(initial = false)

    PullRefreshLayout(
        refreshing = refreshing,
        listState = listState,
        enabled = LocalPullRefreshEnabled.current,
        onRefresh = {
            modelLineUp.refresh(true, match.value)
        }) {
        // The list shows no rows while itemsVisible is false.
        UniversalList(
            modifier = modifier,
            items = if (pullListEnabled) itemsAll else emptyList(),
            listState = listState,
            adsTag = "match_lineup",
            showHeader = false,
            showFooter = false,
            pagerContent = pagerContent.value,
            pagingItemSize = LocalPagingItemSize.current,
            onClick = {
                modelLineUp.refresh(true, match.value)
            },
            content = {}
        )
    }
}
