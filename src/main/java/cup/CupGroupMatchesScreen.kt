/*
 * Shows the matches of one cup group as a pull-to-refresh list. The view model is asked once to
 * load the group's matches, and its LiveData result is observed. Each non-null result with data is
 * turned into list items by ListItemGenerator. A separate refreshing flag drives the
 * pull-to-refresh indicator.
 */
package cup

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.homefeature.viewmodels.CupMatchesViewModel
import app.ads.ListItemGenerator
import app.ads.UniversalList
import refresh.PullRefresh

@Composable
fun CupGroupMatchesScreen(
    groupId: Int,
    model: CupMatchesViewModel = hiltViewModel()
)
{
    val context = LocalContext.current
    val state = rememberLazyListState()
    // Keyed on Unit, so the load runs once when the screen enters composition, and a later change
    // of groupId alone does not reload.
    LaunchedEffect(key1 = Unit, block = {
        model.loadMatches(groupId = groupId)
    })

    // Null until the LiveData first emits; items stay empty until then.
    val matches by model.matches().observeAsState(initial = null)
    var items by rememberSaveable { mutableStateOf(emptyList<Any>()) }
    // Rebuild the list items whenever a new matches result arrives
    LaunchedEffect(key1 = matches, block = {
        matches?.data()?.let { list ->
            items = ListItemGenerator.generateItems(model.itemSettings(), list, context, false, false, 0, 0,
                model.competitionId(), "cup_group_matches")
        }
    })

    val isRefreshing by model.isRefreshing().observeAsState(initial = false)

    // The true passed to refresh is the view model's own flag; its meaning is not shown here.
    PullRefresh(isRefreshing = isRefreshing, state = state, onRefresh = { model.refresh(true) }) {
        // matches is passed as the resource as well as the built items, so the list gets the raw
        // result too.
        UniversalList(list = items, listState = state, listName = "cup_group_matches", resource = matches)
    }
}
