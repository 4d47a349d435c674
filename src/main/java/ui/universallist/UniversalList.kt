/*
 * Renders a list of UniversalListItems in a LazyColumn, with optional header and footer, or a
 * single empty-state item when there is nothing to show. Per-screen state lives in
 * UniversalListViewModel under stateName: the list creates it, pushes scroll progress, the live
 * filter and the scrolling flag into it, and calls onRefresh on its empty events or when the data
 * URL has changed. stateName and the empty-state size reach descendants through composition
 * locals. keyCounts supplies the counts keyFor needs for unique item keys, and EmptyStateContent
 * picks what an empty list shows.
 */
package ui.universallist

import ui.basics.ComposableLifecycle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import containers.ListContainer
import app.analytics.Resource
import app.emptystate.DataErrorEmptyState
import app.emptystate.EmptyStateListItem
import androidx.compose.ui.Alignment
import ui.basics.LoadingSpinner
import kotlinx.coroutines.delay
import observers.ListStateObserver

/**
 * Has no default, so reading it outside a provider throws; UniversalList provides it around its
 * content.
 */
val stateNameLocal = compositionLocalOf<String> { error("Universal list state not found") }
/**
 * Reads false wherever no provider sets it.
 */
val loadingLocal = compositionLocalOf { false }
/**
 * Throws when read outside UniversalList, which provides the current EmptyStateDimens.
 */
val emptyStateLocal = compositionLocalOf<EmptyStateDimens> { error("UniversalListEmptyState not found") }

/**
 * The default contentPadding adds 16.dp at the bottom only above two items: three items get 16.dp,
 * two get none.
 */
@Composable
fun UniversalList(
    modifier: Modifier = Modifier,
    list: List<UniversalListItem>,
    listState: LazyListState = rememberLazyListState(),
    stateName: String = "unknown",
    header: @Composable () -> Unit = { },
    footer: @Composable () -> Unit = { },
    displayHeader: Boolean = true,
    displayFooter: Boolean = true,
    isScrolling: Boolean = false,
    isLiveChecked: Boolean = false,
    resource: Resource<Any>? = null,
    emptyStateOffset: Int = 0,
    onRefresh: () -> Unit = { },
    emptyState: @Composable () -> Unit = { },
    loading: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(bottom = if (list.size > 2) 16.dp else 0.dp),
    onScrolledToTop: () -> Unit = { },
    onScrolledToBottom: () -> Unit = { },
    isSubScreen: Boolean = true,
    onPauseUpdates: () -> Unit = { },
    onContinueUpdates: () -> Unit = { }
) {
    val viewModel: UniversalListViewModel = viewModel()

    // A screen's own list (not a sub-screen's) tells its screen when a sub-screen covers it and
    // when it is shown again.
    if (!isSubScreen) {
        ComposableLifecycle(onStop = onPauseUpdates, onStart = onContinueUpdates)
    }

    LaunchedEffect(stateName) {
        viewModel.ensureScreenState(stateName)
    }

    // The key is a constant, so this effect is never restarted and keeps the listState and
    // stateName of the first composition.
    LaunchedEffect("scrolling") {
        snapshotFlow { listState.isScrollInProgress }.collect {
            viewModel.getScreenState(stateName).scrollingState().update(it)
        }
    }

    // The cards and titles of the list read the live filter from the screen state
    LaunchedEffect(isLiveChecked) {
        viewModel.getScreenState(stateName).pinned.value = isLiveChecked
    }

    // A true value is written only after 75 ms; if isScrolling turns false sooner, the effect
    // restarts and false is written at once, so shorter bursts never set scrolling.
    LaunchedEffect (isScrolling){
        if(isScrolling) delay(75)
        viewModel.getScreenState(stateName).setScrolling(isScrolling)
    }

    // Tracking names that occur more than once get the index appended to keep keys unique
    fun keyFor(index: Int, list: List<UniversalListItem>, keyCount: Map<String, Int>): String {
        val name = list[index].getTrackingName()
        return "${name}_${if ((keyCount[name] ?: 2) > 1) index else ""}"
    }

    // Height in pixels, written by onSizeChanged on the LazyColumn.
    var listHeight by remember {
        mutableStateOf(0)
    }

    // Keyed on both inputs, so a new height or offset yields fresh EmptyStateDimens for
    // emptyStateLocal.
    val emptyStateController = remember(listHeight, emptyStateOffset) {
        mutableStateOf(EmptyStateDimens(listHeight, emptyStateOffset))
    }

    // Constant key: subscribes once for the first stateName and calls onRefresh for every event.
    LaunchedEffect("emptyStateController"){
        viewModel.getScreenState(stateName).emptyEvents().collect {
            onRefresh()
        }
    }
    // Saved across recreation; "INITIAL" marks that no data URL has been recorded yet.
    var environment by rememberSaveable {
        mutableStateOf("INITIAL")
    }

    // The first run only records the URL. On a later run with saved URL X and current URL Y,
    // onRefresh fires and Y is stored.
    LaunchedEffect("onEnvironmentChange"){
        if(environment != "INITIAL" && environment != viewModel.environmentProfilesRepository.getDataUrl())
            onRefresh()
        environment = viewModel.environmentProfilesRepository.getDataUrl()
    }

    // Holds the last resource that was not LOADING, so a reload does not change emptiness; being
    // plain remember, it resets to null when the list leaves composition.
    var nonniResource by remember {
        mutableStateOf<Resource<Any>?>(null)
    }

    LaunchedEffect(resource){
        if(resource != null)
            if(resource.state != Resource.Companion.ResourceState.LOADING)
                nonniResource = resource
    }

    // Only empty-state items are still shown as a list while the last loaded resource has no data
    val empty by remember(list, nonniResource) {
        // With two EmptyStateListItems and a last resource whose data is null, this gives false
        // and both items are shown.
        derivedStateOf {
            if (list.isEmpty()) return@derivedStateOf true
            if (list.any { it !is EmptyStateListItem }) return@derivedStateOf false
            nonniResource == null || nonniResource?.data != null
        }
    }

    CompositionLocalProvider(
        stateNameLocal provides stateName,
        emptyStateLocal provides emptyStateController.value
    ) {
        ListContainer {
            val keyCount = keyCounts(list)
            ListStateObserver(listState, stateName, onScrolledToTop, onScrolledToBottom)
            LazyColumn(
                modifier = modifier
                    .background(MaterialTheme.colors.background)
                    .fillMaxSize()
                    .onSizeChanged { listHeight = it.height },
                state = listState,
                contentPadding = contentPadding
            ) {
                // An empty list gets one item and no header or footer.
                if (!empty) {
                    if (displayHeader)
                        item {
                            header()
                        }

                    // Items with the same tag share a contentType, so LazyColumn can reuse their
                    // compositions for each other.
                    items(
                        count = list.size,
                        key = { keyFor(it, list, keyCount) },
                        contentType = { list[it].getTag() }
                    ) { index ->
                        Box(
                            modifier = Modifier.padding(horizontal = list[index].itemPadding())
                        ) {
                            list[index].Content()
                        }
                    }
                    if (displayFooter)
                        item {
                            footer()
                        }
                } else {
                    item { EmptyStateContent(resource, onRefresh, emptyState, loading) }
                }
            }
        }
    }

}

@Composable
private fun keyCounts(items: List<UniversalListItem>): Map<String, Int> {
    // Recomputed only when items changes by equality. For tracking names [a, a, b] the map is a=2,
    // b=1.
    val counts by remember(items) {
        derivedStateOf {
            val counts = mutableMapOf<String, Int>()
            items.forEach {
                val key = it.getTrackingName()
                counts[key] = (counts[it.getTrackingName()] ?: 0) + 1
            }
            counts
        }
    }
    return counts
}

/**
 * What an empty list shows: the spinner while it loads, the data error with its retry when the
 * last load failed, else the screen's own empty state.
 */
@Composable
private fun EmptyStateContent(
    resource: Resource<Any>?,
    onRefresh: () -> Unit,
    emptyState: @Composable () -> Unit,
    loading: Boolean
) {
    // Branches are checked in order, so loading shows the spinner even when the resource carries
    // an error.
    when {
        loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadingSpinner() }
        resource?.error != null -> DataErrorEmptyState(resource, onRefresh)
        else -> emptyState()
    }
}
