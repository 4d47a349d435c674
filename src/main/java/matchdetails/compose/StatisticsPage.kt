/*
 * Shows a match's statistics list under swipe-to-refresh, and requests stats only once the match
 * status is one of a fixed set of in-play, break or ended states. The status comes from the match
 * details model's LiveData. A LaunchedEffect keyed on competition, match and that status check
 * triggers the first load. The stats resource then decides whether rows are shown or an empty list
 * is passed. It also decides whether the stats or the match resource drives the list's loading
 * display. Both refresh paths go through StatisticsRefreshAction.
 */
package matchdetails.compose

import android.util.Log
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import com.belderex.core.models.Match
import com.belderex.core.models.MatchStat
import com.belderex.core.models.MatchStats
import com.belderex.core.models.coredata.ResponseData
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.StatisticsViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import refresh.LocalPullRefreshEnabled as LocalRefreshEnabled
import ui.basics.CustomSwipeRefresh
import app.analytics.Resource
import ui.universallist.UniversalList

@Composable
fun StatisticsPage(
    competitionId: Int,
    matchId: Long,
    listState: LazyListState = rememberLazyListState(),
    model: UniversalListViewModel = viewModel()
) {
    // Both models are resolved through Hilt from the current ViewModelStore owner, so the same
    // instances survive recomposition.
    val statisticsViewModel = viewModel<StatisticsViewModel>()
    val matchDetailsViewModel = viewModel<MatchDetailsViewModel>()

    val matchLiveData: LiveData<Resource<Match?>> = matchDetailsViewModel.matchLiveData
    // Narrows the match resource to its status, so later code reacts only to status changes; null
    // while no match is held.
    val match: LiveData<Int?> = matchLiveData.map { MatchStatusMapper.toStatus(it) }
    val statsLiveData: LiveData<Resource<List<ResponseData>>> = statisticsViewModel.statList
    val matchRsrc: State<Resource<Match?>?> = matchLiveData.observeAsState()
    // Seeds the state with the status already held, so the first composition does not start from
    // null when a match is loaded.
    val state by match.observeAsState(matchLiveData.value?.data?.status)

    // Statuses of a match that is underway or over
    val showAnimationLiveData = remember(state) {
        // True only for the listed statuses; a status outside them, or null, gives false, and
        // stats are then never requested.
        derivedStateOf {
            when (state) {
                Match.Companion.State.HALF1.value,
                Match.Companion.State.HALF2.value,
                Match.Companion.State.EXTRA1.value,
                Match.Companion.State.EXTRA2.value,
                Match.Companion.State.RUNNING_WITHOUT_LIVE_DATA.value,
                Match.Companion.State.ENDED.value,
                Match.Companion.State.ENDED_AFTER_EXTRA_TIME.value,
                Match.Companion.State.ENDED_AFTER_PENALTIES.value,
                Match.Companion.State.BREAK.value,
                Match.Companion.State.EXTRA_BREAK.value,
                Match.Companion.State.PENALTIES.value,
                Match.Companion.State.INTERRUPTED.value,
                Match.Companion.State.CANCELED_DURING_GAME.value,
                Match.Companion.State.AWAITING_EXTRA_TIME.value,
                Match.Companion.State.AWAITING_PENALTIES.value -> true
                else -> false
            }
        }
    }
    val statisticsRsrc: State<Resource<List<ResponseData>>?> = statsLiveData.observeAsState()
    // A response with non-zero stat percentages counts, otherwise any response carrying info does
    val hasStatsData = remember(statisticsRsrc.value) {
        derivedStateOf {
            val requestResult = statisticsRsrc.value?.data
            // Takes the first response whose stats sum to a positive percentage; e.g. entries 0+0
            // and 40+60 fold to 100 and qualify, while missing or all-zero statistics fold to 0
            // and do not.
            val statsResponse = requestResult?.firstOrNull { responseData ->
                if (responseData.stats == null) return@firstOrNull false
                val stats: MatchStats? = responseData.stats
                val percentages = stats?.statistics?.fold(0f) { sum, stat: MatchStat ->
                    sum + (stat.awayTeamPercentage + stat.homeTeamPercentage)
                } ?: 0f
                percentages > 0f
            }
            // A null or empty result fails both checks, so the list below receives an empty list.
            return@derivedStateOf statsResponse != null ||
                requestResult?.firstOrNull { it.info != null } != null
        }
    }

    // Re-runs, cancelling the previous run, when the competition or match changes or when the
    // status enters or leaves the listed set.
    LaunchedEffect(key1 = "stats_${competitionId}_$matchId", key2 = showAnimationLiveData.value) {
        Log.d("MATCHES", "init(${showAnimationLiveData.value}) - stats")

        if (showAnimationLiveData.value) {
            // Loads only while no stats resource has arrived, so returning to a match whose stats
            // are already held does not request them again.
            if (statisticsRsrc.value == null) {
                statisticsViewModel.setResumed(showAnimationLiveData.value)
                statisticsViewModel.load(
                    matchId = matchId,
                    competitionId = competitionId,
                )
            }
        }
    }

    // statsList supplies the rows, while statList above only decides whether there is anything to
    // show.
    val listLiveData = statisticsViewModel.statsList
    val list by listLiveData.observeAsState(listLiveData.value ?: emptyList())
    val animationViewModel = statisticsViewModel.loading
    // The stats model's loading flag drives the refresh indicator, and it stays false until that
    // flag emits.
    val isRefreshing: Boolean by animationViewModel.observeAsState(false)
    // Swipe refresh is enabled or disabled by whatever the surrounding composition provides for
    // this local.
    val refreshEnabled: Boolean = LocalRefreshEnabled.current

    // The swipe gesture and the list's own refresh both try a stats refresh first. When that
    // returns false, they refresh the match instead.
    CustomSwipeRefresh(
        refreshing = isRefreshing,
        listState = listState,
        isEnabled = refreshEnabled,
        onRefresh = StatisticsRefreshAction(
            model = statisticsViewModel,
            matchDetailsViewModel = matchDetailsViewModel
        )
    ) {
        val displayed = if (hasStatsData.value) list else emptyList()
        // Before the match reaches a listed status no stats are loaded, so the match resource
        // drives the list's loading and error display.
        val requestResult = if (showAnimationLiveData.value) {
            statisticsRsrc.value
        } else {
            matchRsrc.value
        }
        // Uses the same "match_stats" state name as MatchStatsEmitter's screen state.
        UniversalList(
            list = displayed,
            modifier = Modifier.fillMaxWidth(),
            listState = listState,
            stateName = "match_stats",
            displayHeader = false,
            displayFooter = false,
            emptyState = StatisticsPageSingletons.composable,
            contentPadding = PaddingValues(bottom = 16.dp),
            resource = requestResult as Resource<Any>?,
            onRefresh = StatisticsRefreshAction(
                model = statisticsViewModel,
                matchDetailsViewModel = matchDetailsViewModel
            )
        )
    }
}
