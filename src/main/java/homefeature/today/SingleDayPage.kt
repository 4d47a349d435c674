/*
 * Renders one day of competitions inside pull-to-refresh. The day offset picks both the page view
 * model and the day name that keys screen state in the shared list model. LiveData from the page
 * view model is observed as Compose state. Effects start the one-time load, register competition
 * cards whenever the list changes, and forward selection changes. Refresh and empty-state
 * behaviour are passed in as callback objects.
 */
package homefeature.today

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import ui.universallist.UniversalList
import app.consent.ConsentManager
import app.richtext.PullToRefresh
import app.settings.Resource
import com.belderex.homefeature.viewmodels.TodayCompetitionsViewModel
import com.belderex.homefeature.viewmodels.TodayViewModel
import com.belderex.homefeature.viewmodels.TomorrowViewModel
import com.belderex.homefeature.viewmodels.YesterdayViewModel
import com.belderex.ui.list_items.TodayCompetitionCardListItem
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.launch

@Composable
fun SingleDayPage(dayOffset: Int, model: UniversalListViewModel = viewModel()) {
    // Offsets other than 0 and 2, including negatives, fall back to TodayViewModel; for example,
    // dayOffset 5 shows today.
    val pageViewModel: TodayCompetitionsViewModel = when (dayOffset) {
        0 -> viewModel<YesterdayViewModel>()
        2 -> viewModel<TomorrowViewModel>()
        else -> viewModel<TodayViewModel>()
    }

    // Must stay in step with the view model choice above, because this name keys the screen state
    // and the selection job.
    val dayArg = when (dayOffset) {
        0 -> "yesterday"
        2 -> "tomorrow"
        else -> "today"
    }

    val editionState =
        pageViewModel.getCompetitionsSource().observeAsState(initial = null)
    // Starts from the LiveData's current value, or an empty list when it is unset, so readList()
    // below is non-null on first composition.
    val listState =
        pageViewModel.getHomeItems().observeAsState(pageViewModel.getHomeItems().value ?: emptyList())

    // Keyed on Unit, so loadOnce is called each time this composable enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        pageViewModel.loadOnce()
    }

    // Registers every competition card of the current list with the day's screen state
    LaunchedEffect(listState.stateAsList()) {
        val screenState = model.getScreenState(dayArg)
        // Each card's tag is passed as both state arguments, keyed by its competition id.
        listState.readList()!!.filterIsInstance<TodayCompetitionCardListItem>().forEach { item ->
            val competitionId = item.competition.competitionId
            screenState.setCompetitionState(competitionId, item.tag, item.tag)
        }
    }

    // Keyed on the offset, so collection restarts if dayOffset changes and is cancelled when the
    // page leaves composition.
    LaunchedEffect("day_$dayOffset") {
        launch {
            CollectSelectionJob(pageViewModel, model, dayArg).run()
        }
    }

    // Only TodayViewModel supplies favorites-open data. Other days use a remembered constant
    // false, so their empty state never shows the favorites filter.
    val favoritesOpenState: State<Boolean?> = when (pageViewModel) {
        is TodayViewModel -> pageViewModel.getFavoritesOpenData().observeAsState(initial = false)
        else -> remember { mutableStateOf(false) }
    }

    val scrollState = rememberLazyListState()
    val loadingState = pageViewModel.getLoadingState().observeAsState(initial = false)
    // The initial false keeps this non-null at first, but a null later posted to the loading
    // LiveData would throw here.
    val refreshing = loadingState.stateAsNullableBoolean()!!

    PullToRefresh(
        refreshing,
        scrollState,
        "day_$dayOffset",
        enabled = true,
        onRefresh = RefreshAction(pageViewModel)
    ) {
        // showFilterHint is true only on the today page when at least one filter is active.
        UniversalList(
            Modifier.fillMaxSize(),
            listState.readList()!!,
            scrollState,
            dayArg,
            resource = editionState.readEdition(),
            onRefresh = RefreshAction(pageViewModel),
            emptyContent = {
                ConsentManager.EmptyState(
                    day = dayOffset,
                    favoritesFilter = favoritesOpenState.readBoolean(),
                    onLoadMatches = EmptyStateAction(pageViewModel, favoritesOpenState)
                )
            },
            showFilterHint = pageViewModel is TodayViewModel && pageViewModel.getActiveFilterCount() > 0
        )
    }
}

/**
 * These are unchecked casts of a State's value. Each one throws if the value has a different type,
 * and the non-null Boolean cast also throws on null.
 */
private fun State<*>.stateAsEdition(): Resource? =
    value as Resource?

private fun State<*>.stateAsList(): List<*>? = value as List<*>?

private fun State<*>.stateAsBoolean(): Boolean = value as Boolean

private fun State<*>.stateAsNullableBoolean(): Boolean? = value as Boolean?

fun State<*>.readEdition(): Resource? = stateAsEdition()
/**
 * Public readers wrapping the private casts, also used by EmptyStateAction.
 */
fun State<*>.readList(): List<*>? = stateAsList()
fun State<*>.readBoolean(): Boolean = stateAsBoolean()
