/*
 * Renders one day's page (yesterday, today or tomorrow) by picking that day's view model,
 * observing its data, and feeding the items into a pull-to-refresh UniversalList. The shared
 * UniversalListViewModel holds per-screen state under a day key. Effects write favourites and
 * refresh flags into that state.
 */
package homefeature.today

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.homefeature.viewmodels.SingleDayViewModel
import com.belderex.homefeature.viewmodels.TodayViewModel
import com.belderex.homefeature.viewmodels.TomorrowViewModel
import com.belderex.homefeature.viewmodels.YesterdayViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.UniversalList
import ui.basics.CustomSwipeRefresh
import app.emptystate.TodayEmptyState
import app.listitems.TodayCompetitionCardListItem
import kotlinx.coroutines.launch

@Composable
fun SingleDayPage(
    day: Int,
    model: UniversalListViewModel = hiltViewModel()
) {
    // 0 = yesterday, 2 = tomorrow, anything else = today
    val viewModel: SingleDayViewModel = when (day) {
        0 -> hiltViewModel<YesterdayViewModel>()
        2 -> hiltViewModel<TomorrowViewModel>()
        else -> hiltViewModel<TodayViewModel>()
    }
    // This key must match the view model chosen above, because the effects and the list's
    // stateName use it to reach the same screen state.
    val dayKey = when (day) {
        0 -> "yesterday"
        2 -> "tomorrow"
        else -> "today"
    }

    val coreData by viewModel.getCoreData().observeAsState(null)
    // Reading the current LiveData value up front lets the first frame show items that are already
    // arranged; if nothing is arranged yet, an empty list is used.
    val arranged = viewModel.arrangedItems.value
    val listItems by viewModel.arrangedItems.observeAsState(arranged ?: emptyList())

    // Keyed on Unit, so start runs once when the page enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.start()
    }

    // Reruns on every new item list and registers each competition card, passing isFavorite for
    // both trailing arguments.
    LaunchedEffect(listItems) {
        val screenData = model.getScreenState(dayKey)
        listItems.filterIsInstance<TodayCompetitionCardListItem>()
            .forEach { item ->
                screenData.updateFavorite(
                    item.competition.competitionId,
                    item.isFavorite,
                    item.isFavorite
                )
            }
    }

    // The key only changes with the day, so collection keeps running across recompositions. Each
    // emitted value becomes the refreshing flag of this day's screen state.
    LaunchedEffect("day_$day") {
        launch {
            viewModel.refreshEvents
                .collect { group ->
                    val screenData = model.getScreenState(dayKey)
                    screenData.refreshState().refreshing = group
                }
        }
    }

    // Only the today model exposes a live toggle. Other days get a remembered constant false, so
    // the delegate stays backed by stable state.
    val liveToggle by if (viewModel is TodayViewModel) {
        viewModel.getLiveToggle().observeAsState(initial = false)
    } else {
        remember { mutableStateOf(false) }
    }

    val swipeRefreshState = rememberLazyListState()
    // The spinner shows false until the loading LiveData first emits.
    val refreshState by viewModel.loadingState.observeAsState(false)
    CustomSwipeRefresh(
        refreshing = refreshState,
        listState = swipeRefreshState,
        key = "day_$day",
        isEnabled = true,
        onRefresh = { viewModel.refresh(true) }
    ) {
        UniversalList(
            list = listItems,
            listState = swipeRefreshState,
            stateName = dayKey,
            isLiveChecked = liveToggle,
            resource = coreData,
            onRefresh = { viewModel.refresh(true) },
            emptyState = {
                TodayEmptyState(day, liveToggle) {
                    // The callback acts only while the live filter is on. For non-today pages the
                    // as? cast yields null, so nothing is applied.
                    if (liveToggle) {
                        (viewModel as? TodayViewModel)?.applyFilter("empty_state")
                    }
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
