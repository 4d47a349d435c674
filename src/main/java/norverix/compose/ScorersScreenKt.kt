/*
 * Shows a competition's scorers as a pull-to-refresh list. Two Hilt view models work together
 * here. ScorersViewModel supplies the results, the list, the refresh flag and a loading flow. That
 * loading flow is copied into the refresh state that UniversalListViewModel keeps under the name
 * "scorers", which is the same name UniversalList receives. Scroll tracking, swipe refresh and the
 * list all share one LazyListState.
 */
package norverix.compose

import app.lazylist.TrackScrollDepth as TrackScreenScroll
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.launch
import ui.basics.CustomSwipeRefresh
import ui.universallist.UniversalList

@Composable
public fun ScorersScreen(competitionId: Int, model: UniversalListViewModel = viewModel()) {
    val scorersViewModel: ScorersViewModel = viewModel()

    // 1. Collect data
    val resultState = scorersViewModel.results.observeAsState()
    // Seeding with the LiveData's current value, or an empty list when that is null, means the
    // first frame shows a list rather than null before the observer delivers.
    val listState = scorersViewModel.scoreList.observeAsState(scorersViewModel.scoreList.value ?: emptyList())

    // The key text changes only with competitionId, so a new id cancels this effect and its
    // collector and loads again, while recompositions with the same id do nothing.
    LaunchedEffect(key1 = "scorers_screen_${competitionId}") {
        scorersViewModel.loadScorers2(competitionId = competitionId)
        
        // Forward the loading state to the "scorers" list state
        launch {
            // Collecting in a child coroutine keeps the effect from blocking on the endless flow,
            // and collection starts only after loadScorers2 returns.
            scorersViewModel.loadingFlow.collect { isLoading ->
                model.getScreenState("scorers").refreshState().refreshing = isLoading
            }
        }
    }
    
    // 2. Setup Scroll State
    val lazyListState = rememberLazyListState()
    
    // 3. Hand the scroll state to the screen tracking
    val screenName = scorersViewModel.screenName
    // Wrapping the tracking call in key gives it a new composition identity whenever screenName
    // changes, so any state it remembers starts fresh for the new name.
    key(screenName) {
        TrackScreenScroll(lazyListState, screenName)
    }
    
    // 4. Setup Swipe Refresh
    val isRefreshing by scorersViewModel.refreshing.observeAsState(false)
    
    // This pull gesture and the list's own onRefresh both call refresh(true).
    CustomSwipeRefresh(
        refreshing = isRefreshing,
        onRefresh = { scorersViewModel.refresh(true) },
        listState = lazyListState
    ) {
        // 5. Render UniversalList
        UniversalList(
            modifier = Modifier,
            resource = resultState.value,
            list = listState.value,
            listState = lazyListState,
            stateName = "scorers",
            isSubScreen = false,
            onRefresh = { scorersViewModel.refresh(true) },
            contentPadding = PaddingValues(vertical = 16.dp)
        )
    }
}
