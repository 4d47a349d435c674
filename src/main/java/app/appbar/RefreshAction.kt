/*
 * Shows a refresh icon that, once tapped, turns into a spinner until the caller's refreshing flag
 * is false and at least 800 ms have passed since the tap. The tap sets local state and calls
 * onClick, and the LaunchedEffect later clears that state. The spinner therefore depends on both
 * the local tap and the refreshing parameter.
 */
package app.appbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ui.basics.LoadingSpinner
import ui.basics.noRippleClickable
import com.belderex.core.DrawableResources
import kotlinx.coroutines.delay
import theme.CyreZaTheme
import kotlin.math.max

@Composable
fun RefreshAction(
    refreshing: Boolean = false,
    color: Color = CyreZaTheme.colors.primary,
    onClick: () -> Unit,
) {
    // Time of the last accepted tap in epoch milliseconds; it is 0 until the first tap.
    var refreshTime by remember { mutableStateOf(0L) }
    // Only a tap sets this, so refreshing alone never shows the spinner.
    var isRefreshing by remember { mutableStateOf(false) }

    // Keep the spinner visible for at least 800 ms after a refresh was started. Also keyed on
    // isRefreshing, so a tap's spinner is cleared even when refreshing never changes.
    LaunchedEffect(refreshing, isRefreshing) {
        if (!refreshing) {
            val timeSinceRefresh = System.currentTimeMillis() - refreshTime
            // Example: a refresh that ends 300 ms after the tap waits 500 ms more. One that ends
            // 1200 ms after gives -400, which max clamps to 0, so the spinner clears at once.
            delay(max(0, 800 - timeSinceRefresh))
            isRefreshing = false
        }
    }

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .noRippleClickable {
                // Taps are ignored while the spinner shows, so onClick is not called again in the
                // middle of a refresh.
                if (!isRefreshing) {
                    refreshTime = System.currentTimeMillis()
                    isRefreshing = true
                    onClick()
                }
            }
            .padding(horizontal = 16.dp)
            .size(22.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (isRefreshing) {
            LoadingSpinner(
                color = color,
                size = 22.dp,
                strokeWidth = 4.dp,
                duration = 400,
            )
        } else {
            Image(
                painter = painterResource(DrawableResources.refresh),
                contentDescription = "Refresh",
                modifier = Modifier.fillMaxSize(),
                colorFilter = ColorFilter.tint(color),
            )
        }
    }
}
