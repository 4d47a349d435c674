/*
 * Wraps a row of caller content in a Material swipe-to-dismiss gesture with one action, icon and
 * colour per side. SwipeContainer first composes a plain row and switches for good to the gesture
 * version once the composition local reads false. In that version, two flags record whether the
 * drag has passed half the measured width on each side. Effects keyed on those comparisons set the
 * flags and vibrate, and the dismiss confirmation reads the flags to decide whether to run an
 * action and whether to keep the dismissed state. The background slides the side's icon along with
 * the drag.
 */
package ui.basics

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissState
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Defaults to false, so without a provider the first composition already triggers the switch to
 * the gesture version.
 */
val swipeEnabledLocal = compositionLocalOf { false }

/**
 * Wraps [content] in a [SwipeToDismiss] that reveals an icon from either side.
 * A plain [Row] is shown until [swipeEnabledLocal] provides `false`.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeContainer(
    startAction: () -> Unit,
    endAction: () -> Unit,
    startIcon: Any,
    endIcon: Any,
    startBackground: Color,
    endBackground: Color,
    startThreshold: Color = Color.White,
    endThreshold: Color = Color.White,
    enabled: Boolean = false,
    swipeEnabled: Boolean = true,
    onChanged: (Boolean) -> Unit = { },
    content: @Composable RowScope.(DismissState) -> Unit,
) {
    // Remembered, so once set it is never cleared while this call stays in the composition, even
    // if the local later reads true.
    val showing = remember { mutableStateOf(false) }
    val swipeEnabledValue = swipeEnabledLocal.current

    // Switches to the real container once the local is false, and stays there
    LaunchedEffect(swipeEnabledValue) {
        if (!swipeEnabledValue && !showing.value) {
            showing.value = true
        }
    }

    if (!showing.value) {
        FakeSwipeContainer(content)
    } else {
        RealSwipeContainer(
            startAction,
            endAction,
            startIcon,
            endIcon,
            startBackground,
            endBackground,
            startThreshold,
            endThreshold,
            enabled,
            swipeEnabled,
            onChanged,
            content,
        )
    }
}

/**
 * Keeps the content lambda's signature by handing it a fresh dismiss state that no gesture ever
 * drives.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun FakeSwipeContainer(
    content: @Composable RowScope.(DismissState) -> Unit,
) {
    Row {
        content(rememberDismissState())
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun RealSwipeContainer(
    startAction: () -> Unit,
    endAction: () -> Unit,
    startIcon: Any,
    endIcon: Any,
    startBackground: Color,
    endBackground: Color,
    startThreshold: Color,
    endThreshold: Color,
    enabled: Boolean,
    swipeEnabled: Boolean,
    onChanged: (Boolean) -> Unit,
    content: @Composable RowScope.(DismissState) -> Unit,
) {
    val haptic = LocalHapticFeedback.current
    val density = LocalDensity.current
    // Set while the drag is past half the width toward the end; startAction only runs while this
    // is true.
    val starState = remember { mutableStateOf(false) }
    val endState = remember { mutableStateOf(false) }

    // Measured width in pixels; it stays 0 until the first size change, so halfWidth is 0 and any
    // nonzero drag counts as past halfway.
    val widthState = remember { mutableStateOf(0) }

    // Runs the action of the side that has been swiped far enough; the flags decide whether the dismiss is kept
    val dismissState = rememberDismissState(confirmStateChange = {
        var confirmed = false
        if (it == DismissValue.DismissedToEnd) {
            if (starState.value) {
                startAction()
                // The start side keeps its dismissed state only when enabled is true; otherwise
                // the action still runs and the row stays in place.
                confirmed = enabled
            }
        } else if (endState.value) {
            endAction()
            // Any target other than DismissedToEnd lands here; the end side keeps its dismissed
            // state only when swipeEnabled is true.
            confirmed = swipeEnabled
        }
        confirmed
    })

    val offsetState = dismissState.offset.value
    LaunchedEffect(offsetState) {
        // Keyed on the offset, so the effect restarts on each offset change and reports whether
        // the row is displaced by more than 0.1px.
        onChanged(abs(dismissState.offset.value) > 0.1f)
    }

    val direction = dismissState.dismissDirection

    // 80dp in pixels
    val itemWidth = remember { mutableStateOf(density.run { 80.dp.toPx() }) }

    // Integer division, for example a 1081px row gives 540.
    val halfWidth = remember(widthState.value) { mutableStateOf(widthState.value / 2) }

    // The constant key makes this run once, when the gesture version first enters the composition.
    LaunchedEffect(key1 = "reset") {
        dismissState.snapTo(DismissValue.Default)
    }

    // Haptic feedback whenever the start side crosses half of the width
    LaunchedEffect(dismissState.offset.value.roundToInt() > halfWidth.value) {
        // Keyed on the comparison itself, so the effect only restarts when the drag crosses the
        // line; comparing with the old flag skips the vibration on the first launch, when both are
        // false.
        val wasReached = starState.value
        starState.value = dismissState.offset.value.roundToInt() > halfWidth.value
        if (starState.value != wasReached) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    // Haptic feedback whenever the end side crosses half of the width
    LaunchedEffect(dismissState.offset.value.roundToInt() < -halfWidth.value) {
        val wasReached = endState.value
        endState.value = dismissState.offset.value.roundToInt() < -halfWidth.value
        if (endState.value != wasReached) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    // Same as the current configuration, but with a touch slop of 100px
    val viewConfiguration = LocalViewConfiguration.current
    // Remembered without keys, so it keeps the timeouts read on the first composition.
    val swipeViewConfiguration = remember {
        object : ViewConfiguration {
            override val longPressTimeoutMillis: Long = viewConfiguration.longPressTimeoutMillis
            override val doubleTapTimeoutMillis: Long = viewConfiguration.doubleTapTimeoutMillis
            override val doubleTapMinTimeMillis: Long = viewConfiguration.doubleTapMinTimeMillis
            override val touchSlop: Float = 100f
        }
    }

    // Lets the library settle on a dismiss at 10% of the width, for example 108px of a 1080px row,
    // while the actions still need the half-width flags.
    val thresholds = remember { { _: DismissDirection -> FractionalThreshold(0.1f) } }

    // An icon of -1 disables swiping to that side
    val directions = remember(startIcon, endIcon) {
        // Compared as Any, so only an Int of -1 matches; a resource or URL icon leaves the
        // direction enabled.
        mutableSetOf<DismissDirection>().apply {
            if (startIcon != -1) {
                add(DismissDirection.StartToEnd)
            }
            if (endIcon != -1) {
                add(DismissDirection.EndToStart)
            }
        }
    }

    // The 100px slop also reaches the content, so its own gestures need a longer move before they
    // start.
    CompositionLocalProvider(LocalViewConfiguration provides swipeViewConfiguration) {
        SwipeToDismiss(
            state = dismissState,
            modifier = Modifier.onSizeChanged {
                // Only writes on a real change, so halfWidth is not recomputed on every layout
                // pass.
                if (it.width != widthState.value) {
                    widthState.value = it.width
                }
            },
            directions = directions,
            dismissThresholds = thresholds,
            background = {
                val background = when (direction) {
                    // The colour follows the direction of the current drag, and no drag gives a
                    // transparent background.
                    DismissDirection.StartToEnd -> startBackground
                    DismissDirection.EndToStart -> endBackground
                    else -> Color.Transparent
                }
                Box(
                    Modifier
                        .background(background)
                        .fillMaxSize()
                        .clipToBounds()
                ) {
                    if (direction == DismissDirection.StartToEnd) {
                        // Follows the swipe, but holds the icon once it is fully shown until the threshold is reached
                        val startOffset by animateIntAsState(
                            if (dismissState.offset.value.roundToInt() >= itemWidth.value.roundToInt() && !starState.value) {
                                // With itemWidth at 220px, a drag of 300px holds the icon at 220
                                // until starState is set, then it moves to 300.
                                itemWidth.value.roundToInt()
                            } else {
                                dismissState.offset.value.roundToInt()
                            },
                            spring(stiffness = 10000f),
                        )
                        // Starts one item width left of the edge, so the icon is hidden at zero
                        // drag and fully shown once the offset reaches itemWidth.
                        Box(
                            Modifier
                                .offset { IntOffset(-itemWidth.value.roundToInt(), 0) }
                                .offset { IntOffset(startOffset, 0) }
                                .align(Alignment.CenterStart)
                                .width(80.dp)
                                .fillMaxHeight()
                        ) {
                            Image(
                                painter = rememberAsyncImagePainter(startIcon),
                                contentDescription = "",
                                modifier = Modifier.align(Alignment.Center),
                                colorFilter = ColorFilter.tint(startThreshold),
                            )
                        }
                    }
                    if (direction == DismissDirection.EndToStart) {
                        // Follows the swipe, but holds the icon once it is fully shown until the threshold is reached
                        val endOffset by animateIntAsState(
                            if (dismissState.offset.value.roundToInt() <= -itemWidth.value.roundToInt() && !endState.value) {
                                -itemWidth.value.roundToInt()
                            } else {
                                // The offset is negative here, so the icon moves left with the
                                // drag; the stiff spring makes the jump between held and following
                                // short.
                                dismissState.offset.value.roundToInt()
                            },
                            spring(stiffness = 10000f),
                        )
                        // Mirrors the start icon: pushed one item width past the right edge, then
                        // pulled back by the negative offset.
                        Box(
                            Modifier
                                .offset { IntOffset(itemWidth.value.roundToInt(), 0) }
                                .offset { IntOffset(endOffset, 0) }
                                .align(Alignment.CenterEnd)
                                .width(80.dp)
                                .fillMaxHeight()
                        ) {
                            // The tint colour is fixed for each side and does not change when the
                            // half-width flag is set.
                            Image(
                                painter = rememberAsyncImagePainter(endIcon),
                                contentDescription = "",
                                modifier = Modifier.align(Alignment.Center),
                                colorFilter = ColorFilter.tint(endThreshold),
                            )
                        }
                    }
                }
            },
            dismissContent = {
                content(dismissState)
            },
        )
    }
}
