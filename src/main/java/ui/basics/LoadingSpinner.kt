/*
 * Draws a circular spinner on a Canvas as an arc filled with a sweep gradient that fades from
 * transparent up to the full color. One effect turns the running flag into isActive, with a
 * one-second lag when it stops. While isActive is true, a second effect loops the whole canvas
 * through full turns. Meanwhile angle animates the arc's length between a full circle while active
 * and idleAngle when idle.
 */
package ui.basics

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import theme.AppTheme

@Composable
fun LoadingSpinner(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.spinnerColor,
    size: Dp = 50.dp,
    strokeWidth: Dp = 7.dp,
    running: Boolean = true,
    reverseEasing: Boolean = false,
    idleAngle: Float = 360f,
    duration: Int = 400,
) {
    // Both the rotation loop and the arc length read isActive rather than running, so the stop
    // delay applies to both.
    var isActive by remember { mutableStateOf(false) }

    // Starts at once, but keeps spinning for a second after running turns off
    LaunchedEffect(running) {
        if (running) {
            isActive = true
        } else {
            delay(1000)
            isActive = false
        }
    }

    val destinationValue = 360f

    val rotationAnim = remember { Animatable(0f) }

    // This restarts on each isActive change. When isActive turns false, the pending animateTo is
    // cancelled and rotationAnim stays at the angle it had reached.
    LaunchedEffect(isActive) {
        var initial = true
        while (isActive) {
            // Only the first lap uses FastOutLinearInEasing when reverseEasing is set, so the spin
            // speeds up as it starts; later laps are linear, so the joins between laps look even.
            rotationAnim.animateTo(
                targetValue = destinationValue,
                animationSpec = tween(
                    durationMillis = duration,
                    delayMillis = 0,
                    easing = if (initial && reverseEasing) FastOutLinearInEasing else LinearEasing
                )
            )
            // The angles 360 and 0 draw the same, so snapping back can't be seen, and it keeps the
            // value from growing lap after lap.
            rotationAnim.snapTo(0f)
            initial = false
        }
    }

    // With the default idleAngle of 360, the arc stays a full circle when idle; an idleAngle of 90
    // shrinks it to a quarter.
    val angle by animateFloatAsState(targetValue = if (isActive) destinationValue else idleAngle)

    val strokeWidthPx = with(LocalDensity.current) { strokeWidth.toPx() }

    // The two transparent stops hide the tail of the arc, and from there alpha climbs in eighths
    // to the full color.
    val colors = listOf(
        color.copy(alpha = 0f),
        color.copy(alpha = 0f),
        color.copy(alpha = 0.25f),
        color.copy(alpha = 0.375f),
        color.copy(alpha = 0.5f),
        color.copy(alpha = 0.625f),
        color.copy(alpha = 0.75f),
        color.copy(alpha = 0.875f),
        color
    )

    Canvas(modifier = modifier.rotate(rotationAnim.value).size(size)) {
        rotate(90f) {
            // This pins the arc's -angle end in place: for angle 90, the rotation of -270 moves
            // the arc from 0..-90 to -270..-360, the same as 90..0.
            rotate(angle - 360f) {
                drawArc(
                    brush = Brush.sweepGradient(colors),
                    startAngle = 0f,
                    sweepAngle = -angle,
                    useCenter = false,
                    topLeft = Offset(strokeWidthPx / 2, strokeWidthPx / 2),
                    size = Size(this.size.width - strokeWidthPx, this.size.height - strokeWidthPx),
                    style = Stroke(width = strokeWidthPx, cap = StrokeCap.Square)
                )
            }
        }
    }
}
