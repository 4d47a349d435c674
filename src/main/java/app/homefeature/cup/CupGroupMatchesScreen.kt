/*
 * Shows the matches of one cup group as a pull-to-refresh list backed by CupMatchesViewModel. When
 * the screen is first composed it passes the group id to the view model as its stage filter. It
 * then observes the view model's match and loading LiveData. Each new response is turned into list
 * rows by ItemListBuilder, and those rows are kept in saveable state. The rows and the raw
 * resource both go to UniversalList, while the loading flag drives the refresh indicator.
 */
package app.homefeature.cup

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.State
import androidx.hilt.navigation.compose.hiltViewModel
import app.analytics.Resource
import com.belderex.FlavourConstants
import com.belderex.core.models.coredata.ResponseData
import com.belderex.homefeature.viewmodels.CupMatchesViewModel
import ui.basics.CustomSwipeRefresh
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalList
import ui.universallist.UniversalListItem

@Composable
fun CupGroupMatchesScreen(
    groupId: Int,
    model: CupMatchesViewModel = hiltViewModel()
) {
    val ctx: Context = LocalContext.current
    val listState: LazyListState = rememberLazyListState()

    // Set group filter param
    LaunchedEffect(Unit) {
        model.setParams(stageId = groupId)
    }

    // Observe group matches list
    val cupMatchesState: State<Resource<List<ResponseData>>?> = model.cupMatches.observeAsState(initial = null)
    // rememberSaveable keeps the last built rows across configuration changes, so the list is not
    // empty while a new response is awaited.
    val cupMatchesRawSV = rememberSaveable { mutableStateOf(emptyList<UniversalListItem>()) }
    val responseState: Resource<List<ResponseData>>? = cupMatchesState.getResponse()
    // Keyed on the resource value, so rows are rebuilt only when a different resource arrives. A
    // resource with null data (for example while loading) leaves the previous rows in place.
    LaunchedEffect(responseState) {
        cupMatchesState.getResponse()?.data?.let { response ->
            cupMatchesRawSV.setMatches(
                ItemListBuilder.buildItems(
                    response,
                    ctx,
                    showGroup = false,
                    competitionId = FlavourConstants.CUP_COMPETITION_ID,
                    screenName = "cup_group_matches"
                )
            )
        }
    }
    // Swipe-to-refresh
    val isLoadingState: State<Boolean> =
        model.loading.observeAsState(initial = false)
    val isLoading: Boolean = isLoadingState.readRefreshing()
    // Pulling down calls refresh with exposed = true. The indicator follows the view model's
    // loading LiveData, which is false until it first emits.
    CustomSwipeRefresh(
        refreshing = isLoading,
        listState = listState,
        onRefresh = { model.refresh(exposed = true) }
    ) {
        // Use the UniversalList to render a list of UniversalListItem
        UniversalList(
            list = cupMatchesRawSV.getMatches(),
            resource = cupMatchesState.getResponse(),
            listState = listState,
            stateName = "cup_group_matches"
        )
    }
}

private fun State<Resource<List<ResponseData>>?>.getResponse(): Resource<List<ResponseData>>? {
    return this.value
}

private fun State<List<UniversalListItem>>.getMatches(): List<UniversalListItem> {
    return this.value
}

private fun MutableState<List<UniversalListItem>>.setMatches(value: List<UniversalListItem>) {
    this.value = value
}

private fun State<Boolean>.readRefreshing(): Boolean {
    return this.value
}
