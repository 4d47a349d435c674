/*
 * Renders accompanist's swipe-refresh indicator for a given refresh state and distance.
 */
package ui.basics

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState

object CustomSwipeRefreshContent {
    @Composable
    fun drawCustomSwipeRefresh(state: SwipeRefreshState, padding: Dp) {
        // Passed by position, padding becomes the indicator's refresh trigger distance.
        SwipeRefreshIndicator(state, padding)
    }
}
