/*
 * Shows the scorers list inside a pull-to-refresh container, loading data through ScorersViewModel
 * for the given use case. A launched effect loads the data, records the origin and then forwards
 * every flag update into the UniversalListViewModel screen state for that origin. List items, list
 * status and loading status come from LiveData observed as Compose state, so each change
 * recomposes the list. Refresh and retry both call refresh(true).
 */
package app.competition.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ads.UniversalList
import app.richtext.PullToRefresh
import app.settings.Resource
import app.ui.lists.ListScrollEffect
import com.belderex.norverix.view_models.ScorersViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.launch

@Composable
fun ScorersScreen(
    useCase: Int,
    origin: String = CompetitionPage.ScorersPage.route,
    model: UniversalListViewModel = hiltViewModel(),
) {
    val viewModel = hiltViewModel<ScorersViewModel>()
    val personsState = viewModel.listState().observeAsState()
    // Seeds the observed state with the LiveData's current value, or an empty list, so the first
    // frame has a non-null list even before any emission.
    val scorers = viewModel.scorerItems().observeAsState(viewModel.scorerItems().value ?: listOf())
    // The key includes useCase, so a new use case cancels this effect, including the flag
    // collector, and runs load, setOrigin and collection again.
    LaunchedEffect("scorers_screen_${useCase}") {
        viewModel.load(
            useCase = useCase,
        )
        viewModel.setOrigin(
            origin = origin,
        )
        // Collection is started in a child coroutine so that it runs inside the effect's scope and
        // ends when that scope is cancelled.
        launch {
            viewModel.flagUpdates().collect {
                model.getScreenState(origin).flag().set(it)
            }
        }
    }
    val state = rememberLazyListState()
    // Wrapping in key restarts ListScrollEffect whenever the list key changes, so it starts fresh
    // for the new key instead of keeping state from the old one.
    key(viewModel.listKey()) {
        ListScrollEffect(
            lazyListState = state,
            model = viewModel.listKey(),
        )
    }
    val isRefreshing = getIsLoading(viewModel.isLoading().observeAsState(initial = false))
    PullToRefresh(
        isRefreshing = isRefreshing,
        lazyListState = state,
        onRefresh = {
            viewModel.refresh(true)
        },
        content = {
            UniversalList(
                modifier = Modifier.fillMaxWidth(),
                items = getScorers(scorers),
                lazyListState = state,
                origin = origin,
                showFirstDivider = false,
                showLastDivider = false,
                listState = getListState(personsState),
                onTryAgain = {
                    viewModel.refresh(true)
                },
                contentPadding = PaddingValues(vertical = 16.dp),
            )
        },
    )
}

private fun getIsLoading(status: State<Boolean>): Boolean {
    return status.value
}

private fun getListState(personsState: State<Resource?>): Resource? {
    return personsState.value
}

/**
 * Reading value here, during composition, is what subscribes the screen to item changes.
 */
private fun getScorers(items: State<List<Any>>): List<Any> {
    return items.value
}
