/*
 * Converts a web video's position and size into a pixel Rect by scaling each value by density and
 * rounding. Because density sits outside the constructor, equals and copy ignore it, and a copy
 * starts at 1.
 */
package com.belderex.newsfeature.video

import android.graphics.Rect
import android.util.Rational
import kotlin.math.roundToInt

data class WebVideoProperties(
    val isPlaying: Boolean = false,
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 1920,
    val height: Int = 1080,
) {
    var density: Float = 1f

    private fun scaledHeight(): Int {
        return (height * density).roundToInt()
    }

    private fun scaledWidth(): Int {
        return (width * density).roundToInt()
    }

    private fun scaledY(): Int {
        return (y * density).roundToInt()
    }

    private fun scaledX(): Int {
        return (x * density).roundToInt()
    }

    /**
     * Right and bottom add the separately rounded width and height, e.g. x=10, width=100, density
     * 1.5 gives left 15, right 165.
     */
    val bounds: Rect
        get() = Rect(
            scaledX(),
            scaledY(),
            scaledX() + scaledWidth(),
            scaledY() + scaledHeight()
        )

    val rational: Rational
        get() {
            return Rational(16, 9)
        }

    val aspectRatio: Float
        get() {
            return rational.toFloat()
        }
}
