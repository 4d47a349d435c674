/*
 * Shows a tooltip as a navigation dialog destination that points at an anchor rectangle on screen.
 * The tooltip extension registers a full-width dialog for a route and reads that route's anchor
 * position from LocalTooltipPositionStore. Once a position is present, it passes it through
 * TooltipFrame to Tooltip. Tooltip measures the full area and places an arrow and the content just
 * below the anchor. Both are shifted horizontally by a bias derived from the anchor's x. Positions
 * must be published to the store under the same route string the destination uses.
 */
package alarm.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.dialog
import app.ui.pager.TooltipPosition
import app.ui.pager.LocalTooltipPositionStore
import app.ui.util.dpToPx
import ui.basics.noRippleClickable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

private val LocalRangeState = compositionLocalOf { RangeState() }

@Composable
fun Tooltip(
    modifier: Modifier = Modifier,
    tooltipPosition: TooltipPosition,
    width: Dp,
    height: Dp,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // Status bar height in pixels, looked up by resource name and remembered for as long as this
    // composable stays in composition.
    var statusbarHeight = remember {
        mutableStateOf(context.resources.getDimensionPixelSize(context.resources.getIdentifier("status_bar_height", "dimen", "android")))
    }

    // Anchor bounds in pixels; y and height together give the anchor's bottom edge.
    val x = tooltipPosition.x
    val y = tooltipPosition.y
    val anchorHeight = tooltipPosition.height
    val anchorWidth = tooltipPosition.width

    // Size of the whole tooltip area, updated once it has been measured
    var offsetX by remember { mutableStateOf(1) }
    var offsetY by remember { mutableStateOf(1) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged {
                // Each measurement recomposes, so the bias below is recomputed against the real
                // width; the starting value of 1 keeps the first division from dividing by zero.
                offsetX = it.width
                offsetY = it.height
            }
            .noRippleClickable {}
    ) {
        // An anchor at the origin with size at most 1 counts as not yet reported, so only the
        // empty full-screen box is drawn.
        if (x > 0 || y > 0 || anchorWidth > 1 || anchorHeight > 1) {
            // Place the tooltip right below the anchor
            Box(
                modifier = Modifier
                    .offset { IntOffset(0, y + anchorHeight - statusbarHeight.value) }
                    .fillMaxWidth()
            ) {
                // Horizontal bias in [-1, 1] from the anchor's position across the area
                val targetOffset = max(-1f, min(1f, ((x.toFloat() / offsetX) - 0.5f) * 2f))
                // The bias is linear in x: in a 1000 px area, x = 750 gives (0.75 - 0.5) * 2 =
                // 0.5, and x = 0 gives -1.
                Column(
                    modifier = Modifier.fillMaxHeight(0.7f).fillMaxWidth(),
                    horizontalAlignment = BiasAlignment.Horizontal(targetOffset)
                ) {
                    // The arrow shifts by half of bias times this pixel size, plus half the anchor
                    // width; if this is 40 and the bias is 0.5, it shifts 10 px plus anchorWidth /
                    // 2.
                    val arrowSize = dpToPx(20)
                    // Arrow pointing at the anchor's centre
                    Box(
                        Modifier
                            .offset { IntOffset((targetOffset * arrowSize).roundToInt() / 2 + anchorWidth / 2, 0) }
                            .background(MaterialTheme.colors.surface, TriangleShape())
                            .size(20.dp, 13.dp)
                    )
                    // The content sits under the arrow at half the width and follows the same bias
                    // as the arrow.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .background(MaterialTheme.colors.surface)
                    ) {
                        content()
                    }
                }
            }
        }
    }
}

@Composable
fun TooltipFrame(
    tooltipPosition: TooltipPosition,
    content: @Composable () -> Unit
){
    // Every frame uses a fixed 400 by 100 dp request.
    Tooltip(
        tooltipPosition = tooltipPosition,
        width = 400.dp,
        height = 100.dp,
        content = {
            content()
        }
    )
}

fun NavGraphBuilder.tooltip(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable (NavBackStackEntry) -> Unit
) {
    // Turning off the platform default width lets the dialog span the screen, so anchor
    // coordinates line up with the full-size box.
    dialog(route,
        arguments = arguments,
        deepLinks = deepLinks,
        dialogProperties = DialogProperties(usePlatformDefaultWidth = false)
    ){ backStackEntry ->
        Box(modifier = Modifier.fillMaxSize()) {
            val observingPositions = LocalTooltipPositionStore.current
            // The initial value comes from the flow's current value, so the first frame already
            // has the latest position.
            val tooltipPosition by observingPositions.observePosition(route)
                .collectAsState(observingPositions.observePosition(route).value)

            // Nothing is shown while the store holds no position for this route.
            tooltipPosition?.let{
                TooltipFrame(tooltipPosition = it) {
                    content(backStackEntry)
                }
            }
        }
    }
}
