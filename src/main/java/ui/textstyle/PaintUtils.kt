package ui.textstyle

import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import kotlin.math.roundToInt

/**
 * NaN leaves the alpha unchanged. Other values are clamped to 0..1, then scaled and rounded, e.g.
 * 0.5 gives 127.5, which rounds to 128.
 */
internal fun TextPaint.applyAlpha(alpha: Float) {
    if (!alpha.isNaN()) {
        setAlpha((alpha.coerceIn(0f, 1f) * 255).roundToInt())
    }
}

/**
 * Map StrokeCap to Cap, which is used for paint.
 *
 * @return An android.graphics.Cap that maps to the given StrokeCap.
 */
private fun StrokeCap.mapStrokeCap(): Paint.Cap = when (this) {
    // Any cap not listed falls back to BUTT.
    StrokeCap.Butt -> Paint.Cap.BUTT
    StrokeCap.Round -> Paint.Cap.ROUND
    StrokeCap.Square -> Paint.Cap.SQUARE
    else -> Paint.Cap.BUTT
}

/**
 * Map StrokeJoin to Join, which is used for paint.
 *
 * @return An android.graphics.Join that maps to the given StrokeJoin.
 */
private fun StrokeJoin.mapStrokeJoin(): Paint.Join = when (this) {
    // Any join not listed falls back to MITER.
    StrokeJoin.Miter -> Paint.Join.MITER
    StrokeJoin.Round -> Paint.Join.ROUND
    StrokeJoin.Bevel -> Paint.Join.BEVEL
    else -> Paint.Join.MITER
}

/**
 * Public entry points to the private mappings.
 */
fun StrokeCap.getStrokeCap(): Paint.Cap = mapStrokeCap()

fun StrokeJoin.getStrokeJoin(): Paint.Join = mapStrokeJoin()
