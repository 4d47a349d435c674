/*
 * Builds two buttons for a match ticker with Compose Material: a pill that reports pending new
 * events and a half-pill that scrolls back to the top. Both forward taps to a caller-supplied
 * lambda and hold no scroll logic themselves. The pill picks its singular or plural label from a
 * remembered flag that only ever goes from true to false as the count changes. It draws its shadow
 * through a custom modifier that paints an invisible rounded rectangle carrying a blurred shadow
 * layer on the platform paint.
 */
package matchdetails.ticker

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belderex.core.DrawableResources
import com.belderex.core.ResourceIdTable

/**
 * The opt-in is needed for the clickable `Surface` overload that takes `onClick`.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NewEventButton(
    modifier: Modifier = Modifier,
    count: Int,
    onClickScrollToTop: () -> Unit
) {
    // Starts with the single-event label; switches for good once more than one event is pending.
    var visible by remember { mutableStateOf(count == 1) }
    // Keyed on `count`, so this re-runs on each new count. Example: 1 gives the singular label, 2
    // clears the flag, and a later 1 stays plural because nothing sets the flag back and
    // `remember` keeps it.
    LaunchedEffect(count) {
        if (count > 1 && visible) {
            visible = false
        }
    }
    // Elevation is 0 so the Material shadow does not stack with `advancedShadow`. The outer 10dp
    // padding leaves room inside this composable for the 12dp blur to spread.
    Surface(
        modifier = modifier
            .padding(10.dp)
            .advancedShadow(
                color = Color.Black,
                alpha = 0.12f,
                cornerRadius = 10.dp,
                blurRadius = 12.dp,
                offsetY = 0.dp,
                offsetX = 0.dp
            ),
        shape = RoundedCornerShape(50.dp),
        color = MaterialTheme.colors.primary.copy(alpha = 1f),
        elevation = 0.dp,
        onClick = {
            onClickScrollToTop()
        },
    ) {
        Row(
            modifier = Modifier.padding(vertical = 13.dp, horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon and text are tinted with the surface colour so they contrast with the
            // opaque primary fill.
            Image(
                modifier = Modifier
                    .size(16.dp),
                painter = painterResource(DrawableResources.newEventIcon),
                contentDescription = "",
                colorFilter = ColorFilter.tint(MaterialTheme.colors.surface)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // A starting count of 0 or of more than 1 leaves the flag false, so the plural label
            // shows.
            Text(
                text = if (visible) stringResource(ResourceIdTable.newEventLabel) else stringResource(
                    ResourceIdTable.newEventsLabel
                ),
                style = MaterialTheme.typography.body1.copy(
                    fontSize = 16.sp,
                    color = MaterialTheme.colors.surface
                )
            )
        }
    }
}

/**
 * Draws a rounded rectangle behind the content whose paint carries a blurred shadow layer.
 */
fun Modifier.advancedShadow(
    color: Color,
    alpha: Float,
    cornerRadius: Dp,
    blurRadius: Dp,
    offsetY: Dp,
    offsetX: Dp,
) = this.drawBehind {
    // Compose's `Paint` has no shadow-layer setting, so the platform paint behind it is configured
    // directly.
    this.drawIntoCanvas { canvas ->
        val transparentColor = color.copy(alpha = 0.0f).toArgb()
        // Example: black at alpha 0.12 gives an ARGB alpha of about 31 out of 255.
        val shadowColor = color.copy(alpha = alpha).toArgb()
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        // The fill is fully transparent, so only the blurred shadow shows, not the rectangle.
        frameworkPaint.color = transparentColor
        // The platform call takes pixels, so the blur and offsets are converted from dp using the
        // current density.
        frameworkPaint.setShadowLayer(
            blurRadius.toPx(), offsetX.toPx(), offsetY.toPx(), shadowColor
        )
        // The rectangle covers the whole drawn area from its origin, with the same radius on both
        // axes. For example, 10dp at density 2 is 20px.
        canvas.drawRoundRect(
            0f,
            0f,
            this.size.width,
            this.size.height,
            cornerRadius.toPx(),
            cornerRadius.toPx(),
            paint
        )
    }
}

/**
 * The opt-in is again for the `onClick` `Surface` overload.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ScrollToTopButton(onClickScrollToTop: () -> Unit) {
    // The 100dp box with 40dp of bottom padding leaves a 100×60dp area. The 52×44dp button sits
    // bottom-centred in it, with 24dp on each side and 16dp above.
    Box(modifier = Modifier
        .size(100.dp)
        .padding(bottom = 40.dp), contentAlignment = Alignment.BottomCenter) {

        // In light theme the border is gray and the fill is the surface colour. In dark theme the
        // border is a near-black gray and the fill is the background colour.
        val borderColor = if(MaterialTheme.colors.isLight) Color.Gray else Color(0xFF252525)
        val color = if(MaterialTheme.colors.isLight) MaterialTheme.colors.surface else MaterialTheme.colors.background
        // The border uses the same shape as the surface, so the outline follows the rounded left
        // side and the square right corners.
        Surface(
            modifier = Modifier
                .border(BorderStroke(1.dp, borderColor), RoundedCornerShape(topStart = 28.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 28.dp))
                .width(52.dp)
                .height(44.dp),
            shape = RoundedCornerShape(
                topStart = 28.dp,
                topEnd = 0.dp,
                bottomEnd = 0.dp,
                bottomStart = 28.dp
            ),
            color = color,
            elevation = 10.dp,
            onClick = {
                onClickScrollToTop()
            }
        ) {
            // A null content description marks the arrow as decorative to accessibility services.
            Icon(
                imageVector = Icons.Filled.KeyboardArrowUp,
                contentDescription = null
            )
        }
    }
}
