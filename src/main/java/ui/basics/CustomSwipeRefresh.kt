/*
 * Wraps the Accompanist SwipeRefresh in a pull-to-refresh with a circular spinner that follows the
 * finger and a haptic tick when the pull crosses its threshold. The caller's `refreshing` flag is
 * copied into a local `isRefreshing` state. That state starts when a pull triggers the refresh and
 * clears only after the caller reports completion and at least 800 ms have passed since the start.
 * The indicator lambda works out threshold and visibility flags from the pull offset and writes
 * them back into the outer state, which drives the haptic effect. SwipeRefreshWithoutOverscroll
 * passes its arguments straight to SwipeRefresh and turns off the content's overscroll effect.
 */
package ui.basics

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.SwipeRefreshIndicator
import com.google.accompanist.swiperefresh.SwipeRefreshState
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.delay
import theme.AppTheme
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Defaults to true for any reader with no provider above it.
 */
private val canRefreshState = compositionLocalOf { true }

/**
 * Exposes the private local so code outside this file can provide or read it.
 */
fun getCanRefreshState(): ProvidableCompositionLocal<Boolean> = canRefreshState

@Composable
fun CustomSwipeRefresh(
    refreshing: Boolean,
    listState: LazyListState = rememberLazyListState(),
    key: String = "key",
    indicatorOffset: IntOffset = IntOffset(0, 0),
    indicatorPadded: Boolean = false,
    isEnabled: Boolean = true,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Mirrors pastThreshold from the indicator, so the haptic effect can react to the threshold
    // being crossed in either direction.
    var indicatorVisible by remember { mutableStateOf(false) }
    // Mirrors shouldShow from the indicator; haptics fire only while this is true.
    var isTriggered by remember { mutableStateOf(false) }
    var startTime by remember { mutableStateOf(0L) }
    // Local refresh state, kept apart from `refreshing` so the spinner can stay up after the
    // caller finishes; it feeds pullState, disables swiping and runs the spinner.
    var isRefreshing by remember { mutableStateOf(false) }
    // Never reassigned, so both the trigger distance and the pixel threshold stay fixed at 60 dp.
    val currentOffset by remember { mutableStateOf(60.dp) }
    val localDensity = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current

    // Threshold in pixels, computed once with the density of the first composition; at density 3,
    // 60 dp gives 180 px.
    val discreteOffset = remember {
        with(localDensity) {
            currentOffset.toPx().roundToInt()
        }
    }

    // Keeps the refresh indicator visible for at least 800 ms once the refresh has finished.
    LaunchedEffect(refreshing, isRefreshing) {
        if (!refreshing && isRefreshing) {
            val refreshStartTime = System.currentTimeMillis()
            // If the refresh took 300 ms, the delay is 500 ms; if it took 1000 ms, newDiff is -200
            // and max clamps it to 0.
            val diffTime = refreshStartTime - startTime
            val newDiff = 800 - diffTime
            delay(max(0L, newDiff))
            isRefreshing = false
        }
    }

    // Runs on the first composition and on every change of indicatorVisible, so the tick fires
    // both when the pull passes the threshold and when it drops back.
    LaunchedEffect(key1 = indicatorVisible) {
        if (isTriggered) {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    val pullState = rememberSwipeRefreshState(
        isRefreshing = isRefreshing,
    )

    // Blocks a new pull while the local refresh, including its minimum display time, is still
    // running.
    val finalIsEnabled = !isRefreshing && isEnabled

    SwipeRefreshWithoutOverscroll(
        state = pullState,
        listState = listState,
        onRefresh = {
            if (isRefreshing.not()) {
                // Recorded before onRefresh so the 800 ms minimum counts from the trigger.
                startTime = System.currentTimeMillis()
                onRefresh()
                // Set after calling onRefresh; the guard above ignores repeated triggers until the
                // effect clears it.
                isRefreshing = true
            }
        },
        enabled = finalIsEnabled,
        indicatorHeight = currentOffset,
        indicator = { refreshState, _ ->
            val pastThreshold by remember {
                // True once the pull passes the 60 dp trigger distance.
                derivedStateOf { refreshState.indicatorOffset > discreteOffset }
            }
            val shouldShow by remember(isEnabled) {
                // Keyed on isEnabled because it is a plain parameter, not state. The indicator
                // shows while refreshing, or during an active scroll once the pull passes a
                // twentieth of the threshold (9 px at 180 px), which hides tiny drags.
                derivedStateOf {
                    isEnabled && (refreshState.isRefreshing ||
                        refreshState.indicatorOffset > discreteOffset / 20f && listState.isScrollInProgress)
                }
            }
            val progress by remember {
                // Fraction of the threshold pulled; 90 px of 180 gives 0.5, which becomes a
                // 180-degree idle arc below.
                derivedStateOf { refreshState.indicatorOffset / discreteOffset }
            }

            LaunchedEffect(pastThreshold, shouldShow) {
                // Writes are guarded so the outer state changes only on a real difference,
                // avoiding needless recomposition.
                if (indicatorVisible != pastThreshold) {
                    indicatorVisible = pastThreshold
                }
                if (isTriggered != shouldShow) {
                    isTriggered = shouldShow
                }
            }

            // Follows the finger until the threshold is passed, then moves with resistance.
            val yOffset by animateIntAsState(
                targetValue = if (!refreshState.isRefreshing && !pastThreshold) {
                    // Below the threshold the indicator tracks the raw pull offset one-to-one.
                    refreshState.indicatorOffset.roundToInt()
                } else {
                    // At 180 px threshold and a 300 px pull, the indicator sits at
                    // 180 + (300 - 180) / 6 = 200 px.
                    discreteOffset + max(refreshState.indicatorOffset.roundToInt() - discreteOffset, 0) / 6
                },
                animationSpec = spring(stiffness = 1500f),
            )

            AnimatedVisibility(
                visible = shouldShow,
                modifier = Modifier
                    .offset(y = (-50).dp)
                    .offset { IntOffset(0, yOffset) }
                    .size(50.dp)
                    .offset { indicatorOffset }
                    .fillMaxWidth()
                    .height(currentOffset)
                    .offset(0.dp, if (indicatorPadded) 18.dp else 0.dp),
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // Circular surface with a shadow that holds the spinner.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .shadow(3.dp, CircleShape)
                        .background(MaterialTheme.colors.surface, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Spins only while the local refresh runs; otherwise it draws an arc
                    // proportional to the pull, capped at a full circle.
                    LoadingSpinner(
                        color = AppTheme.colors.progressIndicator,
                        size = 30.dp,
                        strokeWidth = 5.dp,
                        running = isRefreshing,
                        idleAngle = min(1f, progress) * 360f,
                        duration = 400,
                    )
                }
            }
        },
        clipIndicatorToPadding = false,
    ) {
        // Fills the available space so the content takes the whole swipe area.
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            content()
        }
    }
}

/**
 * indicatorHeight becomes SwipeRefresh's refresh trigger distance; the other arguments keep their
 * meaning and are passed through unchanged.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SwipeRefreshWithoutOverscroll(
    state: SwipeRefreshState,
    listState: LazyListState,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    indicatorHeight: Dp = 80.dp,
    alignment: Alignment = Alignment.TopCenter,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    indicator: @Composable (state: SwipeRefreshState, refreshTrigger: Dp) -> Unit = { s, trigger ->
        SwipeRefreshIndicator(s, trigger)
    },
    clipIndicatorToPadding: Boolean = true,
    content: @Composable () -> Unit,
) {
    SwipeRefresh(
        state = state,
        onRefresh = onRefresh,
        modifier = modifier,
        swipeEnabled = enabled,
        refreshTriggerDistance = indicatorHeight,
        indicatorAlignment = alignment,
        indicatorPadding = contentPadding,
        indicator = indicator,
        clipIndicatorToPadding = clipIndicatorToPadding,
    ) {
        // Disables the overscroll effect for the content.
        CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
            // With a null overscroll configuration the content shows no stretch or glow when
            // pulled, so the indicator is the only pull feedback.
            content()
        }
    }
}
