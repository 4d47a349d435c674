package app.lazylist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.ui.appbar.CyreZaAppBarViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Tracks how far down the list of [screenName] the user scrolled: each quarter of the list that comes
 * into view (25, 50, 75, 100 percent) is logged once while the screen stays in composition.
 */
@Composable
fun TrackScrollDepth(
    listState: LazyListState,
    screenName: String,
    model: CyreZaAppBarViewModel = hiltViewModel(),
) {
    LaunchedEffect(listState, screenName) {
        var tracked = 0
        snapshotFlow {
            val info = listState.layoutInfo
            val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            if (info.totalItemsCount == 0) 0 else (lastVisible + 1) * 100 / info.totalItemsCount / 25 * 25
        }.distinctUntilChanged().collect { depth ->
            if (depth > tracked) {
                tracked = depth
                model.analytics.logSimpleEvent("scroll_depth_${screenName}_$depth")
            }
        }
    }
}
