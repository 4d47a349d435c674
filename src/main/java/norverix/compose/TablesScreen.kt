/*
 * Shows the table list for one tableKey by feeding TableViewModel's items and tracked resource
 * into UniversalList inside a swipe-to-refresh wrapper. Loading starts in an effect tied to
 * tableKey, and refresh events from the view model are written into the shared
 * UniversalListViewModel state under the same screen name. When LocalIndex is not -1, the list
 * stays transparent until it has tried to scroll to the matching header.
 */
package norverix.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import app.lazylist.TrackScrollDepth
import app.ui.pager.LocalIndex
import com.belderex.norverix.view_models.TableViewModel
import ui.basics.CustomSwipeRefresh
import ui.basics.getCanRefreshState
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.UniversalList
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

@Composable
fun TablesScreen(tableKey: Int, initialIndex: Int = -1, model: UniversalListViewModel = viewModel()) {

    var viewModel: TableViewModel = viewModel()

    // Keyed on viewModel, so trackedSource() runs once per view model and not on every
    // recomposition.
    val response by remember(viewModel) { viewModel.trackedSource() }.observeAsState()
    // The current value seeds observeAsState, so the first frame shows items that are already
    // loaded, and null falls back to an empty list.
    val i = viewModel.items.value
    val items = viewModel.items.observeAsState(initial = i ?: listOf())
    // The key depends only on tableKey, so a change to initialIndex alone does not reload the
    // tables or restart the collector.
    LaunchedEffect(key1 = "tables_screen_$tableKey") {
        viewModel.loadTables(competitionId = tableKey, groupId = initialIndex)
        launch {
            viewModel.refreshEvents.collect {
                model.getScreenState(viewModel.screenName).refreshState().refreshing = it
            }
        }
    }

    val localState = rememberLazyListState()
    val localIndex = LocalIndex.current

    // Starts true when no index is requested, so the list is visible at once; otherwise it turns
    // true after the scroll attempt, whether or not it succeeds.
    val flag = remember {
        mutableStateOf(localIndex == -1)
    }

    val list = items.value
    // Scroll to the table header at the requested local index once the list is available.
    LaunchedEffect(list) {
        if (localIndex == -1)
            return@LaunchedEffect
        // Once scrolled, later list updates must not pull the user back to the header.
        if (flag.value)
            return@LaunchedEffect

        val itemIndex = items.value
        if (itemIndex.isEmpty())
            return@LaunchedEffect
        // Headers at positions [0, 3] in [header, row, row, header] give [0, 3].
        val indexOfHeader = itemIndex.mapIndexed { index, universalListItem ->
            if (universalListItem is TableHeaderListItem)
                index
            else
                null
        }.filterNotNull()

        // localIndex counts from one: with [0, 3], localIndex 2 picks 3, and 0 or an out-of-range
        // value gives null.
        val indexForLocal = indexOfHeader.getOrNull(localIndex - 1)

        // The list is still revealed when no header matches, so it never stays hidden.
        if (indexForLocal == null)
            flag.value = true
        else {
            yield()
            localState.animateScrollToItem(indexForLocal)
            flag.value = true
        }
    }

    val rLoading = viewModel.refreshingLive.observeAsState(false)

    val density = LocalDensity.current

    TrackScrollDepth(localState, viewModel.screenName)
    CustomSwipeRefresh(
        refreshing = rLoading.value,
        listState = localState,
        isEnabled = getCanRefreshState().current,
        onRefresh = {
            viewModel.updateRefreshing(true)
        }
    ) {
        // An alpha of 0 hides the list but keeps it laid out, so it can still scroll before it is
        // revealed.
        UniversalList(
            modifier = Modifier
                .alpha(if (flag.value) 1f else 0f)
                .onSizeChanged {
                    viewModel.updateLayout(density.run { it.width.toDp() }.value)
                }
                .fillMaxSize(),
            list = items.value,
            listState = localState,
            stateName = viewModel.screenName,
            displayHeader = false,
            displayFooter = false,
            resource = response,
            onRefresh = {
                viewModel.updateRefreshing(true)
            },
            contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp)
        )
    }
}
