/*
 * Keeps a single composable lambda, created once, that forwards the refresh state and Dp to
 * CustomSwipeRefreshContent.
 */
package ui.basics

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.google.accompanist.swiperefresh.SwipeRefreshState

object CustomSwipeRefreshSingletons {

    val contentLambda: @Composable (SwipeRefreshState, Dp) -> Unit = { it: SwipeRefreshState, dimens: Dp ->
        CustomSwipeRefreshContent.drawCustomSwipeRefresh(it, dimens)
    }
}
