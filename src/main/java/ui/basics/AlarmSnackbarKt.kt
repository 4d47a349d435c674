/*
 * Shows a message bar driven by the shared tooltip state from a composition local, reading its
 * message, leading content and visibility LiveData as Compose state. A swipeable state with two
 * anchors moves the bar between its resting place (state 0) and a point below it (state 1). An
 * observer tied to the lifecycle animates to the anchor that matches each visibility change.
 * Settling at state 1 hides the tooltip state, and tapping the bar calls its click callback. The
 * bar stays composed while it rests at state 0 or is reported visible, so it can finish sliding
 * out.
 */
package ui.basics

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
import app.ui.pager.tooltipStateLocal
import androidx.compose.foundation.clickable
import androidx.lifecycle.Observer
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CyreZaSnackbar(modifier: Modifier) {

    val tooltipState = tooltipStateLocal.current
    val snackBarMessage by tooltipState.message.observeAsState("")
    val snackBarContent by tooltipState.leadingContent.observeAsState(@Composable {})
    val showSnackBar by tooltipState.visible.observeAsState(false)
    val coroutineScope = rememberCoroutineScope()
    val snackBarHeight = remember { 48.dp }
    // The container is a third taller than the bar (48 dp × 1.33 ≈ 63.8 dp), which leaves room
    // around it.
    val containerHeight = remember { snackBarHeight * 1.33f }
    // state 0: shown, state 1: moved out of sight
    val swipeableState = rememberSwipeableState(
        initialValue = 1,
        animationSpec = tween(300),
        confirmStateChange = {
            if (it == 1) {
                // Reaching the hidden anchor, by a swipe or by the observer's animation, marks the
                // shared state hidden. Returning true always lets the change go through.
                tooltipState.hide()
            } else if (!showSnackBar) {
                // Reaching the shown anchor while the state already reports not visible calls hide
                // again.
                tooltipState.hide()
            }
            true
        }
    )
    val density = LocalDensity.current
    val swipeDistance = remember { with(density) { snackBarHeight.toPx() } }
    // The hidden anchor sits at twice the bar height in pixels, for example 96 px at density 1 or
    // 288 px at density 3, which is below the container.
    val anchors = remember { mapOf(0f to 0, swipeDistance * 2f to 1) }
    // slides the snackbar in or out whenever the visibility changes
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the tooltip state and lifecycle owner, the observer is registered again when either
    // changes. It is removed on dispose, so an old observer no longer drives the animation.
    DisposableEffect(tooltipState, lifecycleOwner) {
        val observer = Observer<Boolean> {
            if (it) {
                coroutineScope.launch { swipeableState.animateTo(0) }
            } else {
                coroutineScope.launch { swipeableState.animateTo(1) }
            }
        }
        tooltipState.visible.observe(lifecycleOwner, observer)
        onDispose { tooltipState.visible.removeObserver(observer) }
    }

    if (swipeableState.currentValue == 0 || showSnackBar) {
        Box(
            modifier = modifier
                .height(containerHeight)
                .padding(horizontal = 16.dp)
                .swipeable(
                    state = swipeableState,
                    anchors = anchors,
                    orientation = Orientation.Vertical,
                    thresholds = { _, _ -> FractionalThreshold(0.3f) }
                )
        ) {
            // The offset lambda reads the swipe offset during layout, so drags and animations move
            // the bar without recomposing it.
            Snackbar(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(528.dp)
                    .offset { IntOffset(0, swipeableState.offset.value.roundToInt()) }
                    .defaultMinSize(minHeight = snackBarHeight)
                    .clickable { tooltipState.onClick.invoke() },
                shape = RoundedCornerShape(6.dp),
                backgroundColor = MaterialTheme.colors.onSurface.copy(alpha = 1f)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    snackBarContent()
                    // The text uses the surface color against the onSurface background and is cut
                    // to three lines with an ellipsis.
                    Text(
                        text = snackBarMessage,
                        color = MaterialTheme.colors.surface,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = MaterialTheme.typography.body2
                    )
                }
            }
        }
    }
}
