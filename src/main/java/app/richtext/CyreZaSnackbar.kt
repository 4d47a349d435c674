/*
 * Shows a swipe-dismissable snackbar whose message, leading action and visibility come from the
 * snackbar host supplied through the composition local. The host's visibility LiveData drives a
 * two-anchor swipe state: turning visible animates the bar up to the shown anchor, and turning
 * hidden slides it down to the hidden one. Settling on the hidden anchor, by drag or by animation,
 * tells the host to dismiss. The bar stays composed while the state rests on the shown anchor or
 * the host reports visible, so the slide-out finishes before the bar leaves composition.
 */
package app.richtext

import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import snackbar.LocalSnackbarHost
import theme.AppTheme

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CyreZaSnackbar(
    modifier: Modifier = Modifier
) {
    val host = LocalSnackbarHost.current
    // Until the host emits, the message is empty and the action is a no-op composable, so the row
    // shows only the text.
    val message by host.message().observeAsState("")
    val action: @Composable () -> Unit by host.action().observeAsState(initial = {})
    val visible by host.visible().observeAsState(false)
    val scope = rememberCoroutineScope()

    val snackbarHeight = remember { 48.dp }
    // The Box is 48 dp × 1.33 = 63.84 dp tall, which leaves room around the snackbar's 48 dp
    // minimum height.
    val snackbarHeightDp = remember { snackbarHeight * 1.33f }

    // State 0 = shown, state 1 = hidden
    val dismissState = rememberSwipeableState(
        initialValue = 1,
        animationSpec = tween(300),
        confirmStateChange = { value ->
            if (value == 1) {
                // A settle on the hidden anchor tells the host to dismiss.
                host.dismiss()
            } else if (!visible) {
                // Settling on the shown anchor while the host already reports hidden also
                // dismisses. The lambda always returns true, so every state change is accepted.
                host.dismiss()
            }
            true
        }
    )

    val density = LocalDensity.current
    // This is converted once, with the density of the first composition. For example, at density
    // 2, 48 dp is 96 px, so the hidden anchor sits at 192 px.
    val snackbarHeightPx = remember { with(density) { snackbarHeight.toPx() } }
    // The hidden anchor lies two snackbar heights below the shown one
    val anchors = remember { mapOf(0f to 0, snackbarHeightPx * 2f to 1) }

    val visibleData = host.visible()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Moves the swipe state to the shown or hidden anchor whenever the host's visibility changes,
    // animating over 300 ms. The observer is removed when this leaves composition.
    DisposableEffect(visibleData, lifecycleOwner) {
        val observer = Observer<Boolean> { isVisible ->
            if (isVisible) {
                // animateTo suspends, so it runs in the composition scope. Because the state
                // starts at the hidden anchor, this slides the bar up into view.
                scope.launch { dismissState.animateTo(0) }
            } else {
                scope.launch { dismissState.animateTo(1) }
            }
        }
        // The observer is bound to lifecycleOwner, so it gets updates only while that owner is at
        // least started.
        visibleData.observe(lifecycleOwner, observer)
        onDispose { visibleData.removeObserver(observer) }
    }

    // currentValue stays 0 until the hide animation settles, so the bar stays on screen while it
    // slides out, even after visible turns false.
    if (dismissState.currentValue == 0 || visible) {
        Box(
            modifier = modifier
                .height(snackbarHeightDp)
                .padding(horizontal = 16.dp)
                .swipeable(
                    state = dismissState,
                    anchors = anchors,
                    orientation = Orientation.Vertical,
                    thresholds = { _, _ -> FractionalThreshold(0.3f) }
                )
        ) {
            // The offset follows the swipe state's pixel offset, so drags and animations move only
            // the bar while the Box keeps its fixed height.
            Snackbar(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(528.dp)
                    .offset { IntOffset(0, dismissState.offset.value.roundToInt()) }
                    .defaultMinSize(minHeight = snackbarHeight)
                    .noRippleClickable { host.onClick().invoke() },
                shape = RoundedCornerShape(6.dp),
                backgroundColor = MaterialTheme.colors.primary.copy(alpha = 1f)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    action()
                    // Long messages wrap to at most three lines, then end with an ellipsis.
                    Text(
                        text = message,
                        color = MaterialTheme.colors.onPrimary,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = AppTheme.typography.body
                    )
                }
            }
        }
    }
}
