/*
 * Wraps a row of content in a horizontal swipe-to-dismiss container. Each direction can show its
 * own background colour and icon, and runs an action when released past half the row width.
 * SwipeContainer first composes a plain Row and switches to the real container once a composition
 * local reads false. In the real container, two flags record whether the drag offset has crossed
 * half the width in either direction. These flags gate the actions in the confirm callback,
 * trigger haptic feedback and decide whether the revealed icon stays pinned or follows the content
 * edge.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package app.richtext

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
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
 * Defaults to false. While SwipeContainer has not yet switched, a provided true keeps it on the
 * plain Row.
 */
internal val LocalSwipeDismissed: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

@Composable
fun SwipeContainer(
    startAction: () -> Unit,
    endAction: () -> Unit,
    startIcon: Any,
    endIcon: Any,
    startBackground: Color,
    endBackground: Color,
    startIconTint: Color = Color.Unspecified,
    endIconTint: Color = Color.Unspecified,
    isStartDismissEnabled: Boolean = false,
    isEndDismissEnabled: Boolean = true,
    onSwipeActiveChanged: (Boolean) -> Unit = { },
    content: @Composable RowScope.(DismissState) -> Unit
) {
    // Only ever goes from false to true, so once the swipeable container is shown it is never
    // replaced by the plain Row again.
    var started by remember { mutableStateOf(false) }
    val swipeDismissed = LocalSwipeDismissed.current

    // The effect runs after composition, so the first frame always uses the plain Row. Keying on
    // the local reruns the check whenever the provided value changes.
    LaunchedEffect(swipeDismissed) {
        if (!swipeDismissed && !started) {
            started = true
        }
    }

    // The plain content is shown until the effect above switches to the swipeable container.
    if (!started) {
        renderFakeSwipeContainer(
            content = content
        )
    } else {
        renderRealSwipeContainer(
            startAction = startAction,
            endAction = endAction,
            startIcon = startIcon,
            endIcon = endIcon,
            startBackground = startBackground,
            endBackground = endBackground,
            startIconTint = startIconTint,
            endIconTint = endIconTint,
            isStartDismissEnabled = isStartDismissEnabled,
            isEndDismissEnabled = isEndDismissEnabled,
            onSwipeActiveChanged = onSwipeActiveChanged,
            content = content
        )
    }
}

@Composable
private fun renderFakeSwipeContainer(
    content: @Composable RowScope.(DismissState) -> Unit
) {
    // This state is never attached to a gesture, so content always sees it at its initial value.
    val dismissState = rememberDismissState()
    Row {
        content(
            this,
            dismissState
        )
    }
}

@Composable
private fun renderRealSwipeContainer(
    startAction: () -> Unit,
    endAction: () -> Unit,
    startIcon: Any,
    endIcon: Any,
    startBackground: Color,
    endBackground: Color,
    startIconTint: Color,
    endIconTint: Color,
    isStartDismissEnabled: Boolean,
    isEndDismissEnabled: Boolean,
    onSwipeActiveChanged: (Boolean) -> Unit,
    content: @Composable RowScope.(DismissState) -> Unit
) {
    val density = LocalDensity.current
    val haptics = LocalHapticFeedback.current
    // Set true while the offset is past half the width to the right. It is read by the confirm
    // callback and by the start icon placement.
    val dismissEnd = remember { mutableStateOf(false) }
    // The leftward counterpart of dismissEnd, checked against the negative half width.
    val dismissStart = remember { mutableStateOf(false) }
    // Converted once at first composition, this matches the 80.dp icon box so the pinned icon sits
    // fully visible.
    val iconWidth = remember {
        mutableStateOf(with(density) { 80.dp.toPx() })
    }
    // SwipeToDismiss settles at a 10% threshold, but an action runs only if the matching
    // half-width flag is set. For DismissedToEnd it returns isStartDismissEnabled, and every other
    // target value goes through the end branch. When the callback returns false, the state does
    // not take the new value.
    val dismissState = rememberDismissState(
        confirmStateChange = { newValue ->
            var res = false
            when (newValue) {
                DismissValue.DismissedToEnd -> {
                    if (dismissEnd.value) {
                        startAction.invoke()
                        res = isStartDismissEnabled
                    }
                }
                else -> {
                    if (dismissStart.value) {
                        endAction.invoke()
                        res = isEndDismissEnabled
                    }
                }
            }
            res
        }
    )

    // Keyed on the raw offset, so it reruns on every offset change. Any offset beyond 0.1 px
    // counts as an active swipe.
    LaunchedEffect(dismissState.offset.value) {

        val isDraggedWithoutSettle = abs(dismissState.offset.value) > 0.1f
        onSwipeActiveChanged.invoke(isDraggedWithoutSettle)
    }

    val direction = dismissState.dismissDirection

    // The constant key makes this run once when the container enters composition, starting it from
    // the default position.
    LaunchedEffect("reset") {
        dismissState.snapTo(DismissValue.Default)
    }

    val width = remember {
        mutableStateOf(0)
    }
    // Recomputed whenever the measured width changes. For example, a width of 1080 px gives a half
    // of 540 px.
    val half = remember(width.value) {
        mutableStateOf(width.value / 2)
    }
    // Keyed on the comparison result, so it reruns only when the offset crosses the half mark.
    // Comparing with prev gives one haptic per crossing. For example, with a half of 540, an
    // offset of 541 sets dismissEnd and vibrates, and dropping back to 539 clears it and vibrates
    // again.
    LaunchedEffect(dismissState.offset.value.roundToInt() > half.value) {
        val prev = dismissEnd.value
        dismissEnd.value = dismissState.offset.value.roundToInt() > half.value
        if (dismissEnd.value != prev) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    // Mirrors the rightward check for leftward drags. An offset of -541 against a half of 540 sets
    // dismissStart.
    LaunchedEffect(dismissState.offset.value.roundToInt() < -half.value) {
        val prev = dismissStart.value
        dismissStart.value = dismissState.offset.value.roundToInt() < -half.value
        if (dismissStart.value != prev) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    val configuration: ViewConfiguration = LocalViewConfiguration.current
    // Copies the current configuration with a larger touch slop.
    val slopAdjustedConfig = remember {
        // Captured once because remember has no keys. Later configuration changes are not picked
        // up, and touchSlop is in pixels, so a drag must travel 100 px before the swipe engages.
        object : ViewConfiguration {
            override val doubleTapTimeoutMillis: Long = configuration.doubleTapTimeoutMillis
            override val doubleTapMinTimeMillis: Long = configuration.doubleTapMinTimeMillis
            override val longPressTimeoutMillis: Long = configuration.longPressTimeoutMillis
            override val touchSlop: Float = 100f
        }
    }

    // Each icon is compared against the Int -1, and that value leaves its direction out of the
    // allowed set.
    val directions = remember(startIcon, endIcon) {
        buildSet {
            if (startIcon != -1) {
                add(DismissDirection.StartToEnd)
            }
            if (endIcon != -1) {
                add(DismissDirection.EndToStart)
            }
        }
    }

    // The larger slop applies to everything inside SwipeToDismiss, including gestures inside
    // content.
    CompositionLocalProvider(
        LocalViewConfiguration provides slopAdjustedConfig
    ) {
        // The measured width feeds half. The 0.1 fractional threshold lets a short fling settle as
        // dismissed, which the confirm callback then filters.
        SwipeToDismiss(
            state = dismissState,
            modifier = Modifier.onSizeChanged {
                // The guard skips writes of an unchanged width, so half is not needlessly
                // recomputed.
                if (it.width != width.value) {
                    width.value = it.width
                }
            },
            directions = directions,
            dismissThresholds = {
                FractionalThreshold(0.1f)
            },
            background = {
                val color = when (direction) {
                    DismissDirection.StartToEnd -> startBackground
                    DismissDirection.EndToStart -> endBackground
                    // No background colour is shown before a drag direction is known.
                    null -> Color.Transparent
                }
                Box(
                    modifier = Modifier
                        .background(color)
                        .fillMaxSize()
                        .clipToBounds()
                ){
                    if (direction == DismissDirection.StartToEnd) {
                        // The icon follows the content edge until the offset reaches iconWidth,
                        // stays pinned there until dismissEnd turns true, then follows again. For
                        // example, with iconWidth 220 and half 540, an offset of 150 targets 150,
                        // 400 targets 220 and 600 targets 600. The stiff spring makes these
                        // switches nearly instant.
                        val startOffset =
                            animateIntAsState(
                                targetValue = if (dismissState.offset.value.roundToInt() >= iconWidth.value.roundToInt() && !dismissEnd.value) {
                                    iconWidth.value.roundToInt()
                                } else dismissState.offset.value.roundToInt(),
                                animationSpec = spring(
                                    stiffness = 10000f,
                                )
                            )
                        // The two offsets add up, so the box starts fully left of the row and
                        // shifts right by the animated value. For example, 150 gives x = -70, 220
                        // gives x = 0 and 600 gives x = 380.
                        Box(
                            Modifier
                                .offset {
                                    IntOffset(
                                        x = -iconWidth.value.roundToInt(),
                                        y = 0
                                    )
                                }
                                .offset {
                                    IntOffset(
                                        x = startOffset.value,
                                        y = 0
                                    )
                                }
                                .align(Alignment.CenterStart)
                                .width(80.dp)
                                .fillMaxHeight(),
                        ) {
                            Image(
                                rememberAsyncImagePainter(startIcon), "", modifier = Modifier
                                    .align(Alignment.Center),
                                colorFilter = ColorFilter.tint(startIconTint)
                            )
                        }
                    }
                    // Mirror of the start case for negative offsets. The icon is pinned at
                    // -iconWidth until dismissStart turns true, then tracks the content edge.
                    if (direction == DismissDirection.EndToStart) {
                        val endOffset =
                            animateIntAsState(
                                targetValue = if (dismissState.offset.value.roundToInt() <= -iconWidth.value.roundToInt() && !dismissStart.value) {
                                    -iconWidth.value.roundToInt()
                                } else {
                                    dismissState.offset.value.roundToInt()
                                },
                                animationSpec = spring(
                                    stiffness = 10000f,
                                )
                            )
                        // The icon starts just beyond the right edge and moves left by the
                        // negative animated value. For example, an offset of -220 with iconWidth
                        // 220 gives x = 0 from CenterEnd.
                        Box(
                            Modifier
                                .offset {
                                    IntOffset(
                                        x = iconWidth.value.roundToInt(),
                                        y = 0
                                    )
                                }
                                .offset {
                                    IntOffset(
                                        x = endOffset.value,
                                        y = 0
                                    )
                                }
                                .align(Alignment.CenterEnd)
                                .width(80.dp)
                                .fillMaxHeight()
                        ) {
                            Image(
                                rememberAsyncImagePainter(endIcon), "", modifier = Modifier
                                    .align(Alignment.Center),
                                colorFilter = ColorFilter.tint(endIconTint)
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
