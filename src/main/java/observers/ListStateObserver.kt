/*
 * Turns scroll positions of a LazyListState into edge callbacks by watching two snapshot-derived
 * booleans in separate effects. Each effect restarts when stateName or listState changes.
 */
package observers

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import androidx.compose.runtime.snapshotFlow

/**
 * Calls onScrolledToTop when the list comes back to its first item and onScrolledToBottom when
 * its last item comes into view.
 */
@Composable
fun ListStateObserver(
    listState: LazyListState,
    stateName: String,
    onScrolledToTop: () -> Unit,
    onScrolledToBottom: () -> Unit
) {
    // rememberUpdatedState lets the long-running effects call the latest lambdas without
    // restarting when callers pass new ones.
    val onTop = rememberUpdatedState(onScrolledToTop)
    val onBottom = rememberUpdatedState(onScrolledToBottom)
    LaunchedEffect(stateName, listState) {
        // distinctUntilChanged reports only changes, and drop(1) skips the first value, so a list
        // that starts at its top does not fire onScrolledToTop at once.
        snapshotFlow {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        }.distinctUntilChanged().drop(1).filter { it }.collect { onTop.value() }
    }
    LaunchedEffect(stateName, listState) {
        snapshotFlow {
            val info = listState.layoutInfo
            // The count check keeps an empty list from reporting a bottom. There is no drop here,
            // so a short list that is fully visible on first layout fires at once.
            info.totalItemsCount > 0 && info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1
        }.distinctUntilChanged().filter { it }.collect { onBottom.value() }
    }
}
