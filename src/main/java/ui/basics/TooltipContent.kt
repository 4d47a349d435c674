package ui.basics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

/**
 * Draws [buttonContent] in place and, while [visible], a bubble of [width] holding [tooltipContent]
 * below it. A tap outside the bubble calls [onDismiss]. [offset] is not read.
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
    Box {
        buttonContent()
        if (visible) {
            Popup(
                popupPositionProvider = BelowAnchor,
                onDismissRequest = onDismiss,
                properties = PopupProperties(focusable = true),
            ) {
                Card(modifier = Modifier.width(width), elevation = 8.dp) {
                    tooltipContent()
                }
            }
        }
    }
}

/** Centres the bubble under the anchor, kept inside the window. */
private object BelowAnchor : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val x = anchorBounds.center.x - popupContentSize.width / 2
        return IntOffset(x.coerceIn(0, maxOf(0, windowSize.width - popupContentSize.width)), anchorBounds.bottom)
    }
}
