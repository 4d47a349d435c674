package navigation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.MutableSharedFlow

/** Requests to bring a screen's list back to its top, by the screen's key (such as "settings"). */
object ScrollToTopRequests {
    val requests = MutableSharedFlow<String>(extraBufferCapacity = 1)

    fun request(key: String) {
        requests.tryEmit(key)
    }
}

/** Scrolls [listState] to its first item whenever a request for [key] arrives. */
@Composable
fun ScrollToTopHandler(listState: LazyListState, key: String) {
    LaunchedEffect(listState, key) {
        ScrollToTopRequests.requests.collect { if (it == key) listState.animateScrollToItem(0) }
    }
}
