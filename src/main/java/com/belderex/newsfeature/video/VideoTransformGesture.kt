/*
 * Applies one step of a pan, zoom and rotate gesture to the floating video's shared state. Each
 * call marks the video as moving, scales minWidth and minHeight by a zoom that is damped outside
 * the usual size range, adds the rotation with a clamp, and shifts x and y by the pan minus half
 * the size change. It then builds the video's rectangle in pixels and updates willBeDeleted based
 * on whether that rectangle's center lies inside deleteBounds.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import kotlin.math.abs

internal class VideoTransformGesture(
    private val density: Density,
    private val isMoving: MutableState<Boolean>,
    private val minWidth: MutableState<Dp>,
    private val minHeight: MutableState<Dp>,
    private val width: MutableState<Dp>,
    private val height: MutableState<Dp>,
    private val rot: MutableState<Float>,
    private val x: MutableState<Float>,
    private val y: MutableState<Float>,
    private val deleteBounds: MutableState<Rect>,
    private val willBeDeleted: MutableState<Boolean?>,
) : Lambda<Unit>(4), Function4<Offset, Offset, Float, Float, Unit> {
    override fun invoke(
        centroid: Offset,
        pan: Offset,
        zoom: Float,
        rotation: Float,
    ) {
        isMoving.value = true

        val initialMinWidth = minWidth.value
        val initialMinHeight = minHeight.value

        // Damp the zoom to a tenth while the size is outside its usual range
        var adjustedZoom = zoom
        // Damping applies when minWidth exceeds the smaller of width and height, or is below 250
        // dp; neither width nor height is changed here.
        if (minWidth.value > minOf(width.value, height.value) || minWidth.value < 250.dp) {
            if (zoom > 1) {
                // For zoom 1.2 this gives 1.02, and for 0.8 the else branch gives 0.98, so the
                // direction of the zoom is kept.
                adjustedZoom = 1f + (abs(zoom - 1f) * 0.1f)
            } else {
                adjustedZoom = 1f - (abs(zoom - 1f) * 0.1f)
            }
        }

        // Both sides get the same factor, which keeps the aspect ratio.
        minWidth.value = minWidth.value * adjustedZoom
        minHeight.value = minHeight.value * adjustedZoom
        // The deltas are converted to pixels because x and y are pixel positions; 200 dp growing
        // to 220 dp at density 2 gives deltaWidth 40.
        val deltaWidth = with(density) { (minWidth.value - initialMinWidth).toPx() }
        val deltaHeight = with(density) { (minHeight.value - initialMinHeight).toPx() }

        rot.value = (rot.value + rotation).coerceIn(-15f, 15f) // tilt is limited to ±15 degrees

        // Subtracting half the growth keeps the center fixed while resizing; with pan.x 0 and
        // deltaWidth 40, x moves 20 px left.
        x.value = x.value + (pan.x - deltaWidth / 2)
        y.value = y.value + (pan.y - deltaHeight / 2)

        val videoBounds = Rect(
            left = x.value,
            top = y.value,
            right = x.value + with(density) { minWidth.value.toPx() },
            bottom = y.value + with(density) { minHeight.value.toPx() },
        )

        // Rect containment includes the left and top edges but excludes the right and bottom ones.
        val isInDeleteArea = videoBounds.center in deleteBounds.value

        // Null means the center has never reached the delete area during this drag; after the
        // first entry, each step sets the flag to true or false.
        if (willBeDeleted.value != null || isInDeleteArea) {
            willBeDeleted.value = isInDeleteArea
        }
    }
}
