package ui.basics

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The first commit's tooltip (its decompiled copy: app/richtext/Tooltip.java). Draws [buttonContent] in place and,
 * while [visible] or still fading out, a popup holding a copy of [buttonContent] at the same pixel position with the
 * bubble of [tooltipContent] under it, its arrow placed by the anchor's bias across the popup. A dismiss request of
 * the popup calls [onDismiss]. [width] and [offset] are not read.
 */
@Composable
fun TooltipContent(
    visible: Boolean,
    width: Dp,
    offset: Dp,
    onDismiss: () -> Unit,
    tooltipContent: @Composable () -> Unit,
    buttonContent: @Composable () -> Unit,
) {
    // Anchor position and size in px, 0 until the first layout callback writes them
    var anchorX by remember { mutableIntStateOf(0) }
    var anchorY by remember { mutableIntStateOf(0) }
    var anchorHeight by remember { mutableIntStateOf(0) }
    var anchorWidth by remember { mutableIntStateOf(0) }
    // Moves toward 1 when visible and 0 when not: the popup stays until it reaches 0, so hiding fades out.
    val alpha by animateFloatAsState(if (visible) 1f else 0f)
    // Starts at 1, not 0, so the bias division has a non-zero divisor before the first size callback.
    var popupWidth by remember { mutableIntStateOf(1) }

    val context = LocalContext.current
    val density = LocalDensity.current
    val insets = WindowInsets.statusBars.asPaddingValues()
    // Larger of the top inset and the system status bar height, in px
    val statusBarHeight by remember {
        derivedStateOf {
            max(
                with(density) { insets.calculateTopPadding().toPx() }.roundToInt(),
                context.resources.getDimensionPixelSize(
                    context.resources.getIdentifier("status_bar_height", "dimen", "android")
                )
            )
        }
    }

    Box(
        Modifier.onGloballyPositioned { coordinates ->
            anchorX = coordinates.positionInWindow().x.toInt()
            // The status bar is taken off: the popup's content starts below it.
            anchorY = coordinates.positionInWindow().y.toInt() - statusBarHeight
            anchorHeight = coordinates.size.height
            anchorWidth = coordinates.size.width
        }
    ) {
        buttonContent()
    }
    if (visible || alpha != 0f) {
        Popup(onDismissRequest = onDismiss, properties = PopupProperties(excludeFromSystemGesture = false)) {
            // The host's density, so px and dp values agree inside and outside the popup
            CompositionLocalProvider(LocalDensity provides density) {
                Box(
                    Modifier
                        .alpha(alpha)
                        .fillMaxSize()
                        .onSizeChanged { popupWidth = it.width }
                        // clicks inside the popup do nothing
                        .noRippleClickable {}
                ) {
                    // Copy of the anchor at its original position
                    Box(Modifier.offset { IntOffset(anchorX, anchorY) }) {
                        buttonContent()
                    }
                    // Tooltip below the anchor
                    Box(
                        Modifier
                            .offset { IntOffset(0, anchorY + anchorHeight) }
                            .fillMaxWidth()
                    ) {
                        // Horizontal bias from -1 (left) to 1 (right), following the anchor's x position
                        val bias = max(-1f, min(1f, (anchorX.toFloat() / popupWidth - 0.5f) * 2f))
                        Column(Modifier.fillMaxWidth(), horizontalAlignment = BiasAlignment.Horizontal(bias)) {
                            val arrowSize = with(LocalDensity.current) { 20.dp.roundToPx() }
                            Box(
                                Modifier
                                    .offset { IntOffset((bias * arrowSize).roundToInt() / 2 + anchorWidth / 2, 0) }
                                    .background(MaterialTheme.colors.surface, TriangleShape())
                                    .size(20.dp, 13.dp)
                            )
                            Box(Modifier.background(MaterialTheme.colors.surface)) {
                                tooltipContent()
                            }
                        }
                    }
                }
            }
        }
    }
}
