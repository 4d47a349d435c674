/*
 * Paints a vertical football pitch that fills the drawable's bounds. It starts with twelve
 * alternating colour stripes, then draws a halfway line and centre circle. Next it adds a goal
 * box, a penalty box and a curved arc at the top, and mirrors them at the bottom. Sizes and
 * colours come from resources read once at construction. Only the stripes scale with the bounds;
 * the markings keep fixed sizes centred horizontally. It reports itself as opaque and ignores
 * alpha and colour filters.
 */
package com.belderex.matchdetails

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

class LineUpBackgroundDrawable(private val context: Context) : Drawable() {
    private val stripePaint = Paint()
    private val stripes = 12
    private val stripeColors =
        arrayOf(
            getColor(R.color.lineup_background_stripe_light),
            getColor(R.color.lineup_background_stripe_dark)
        )
    private val lineStroke = getDimension(R.dimen.lineup_background_line_stroke)
    private val centerCircleRadius =
        context.resources.getDimension(R.dimen.lineup_background_center_circle_radius)
    private val goalWidth = getDimension(R.dimen.lineup_background_goal_width)
    private val goalHeight = getDimension(R.dimen.lineup_background_goal_height)
    private val penaltyAreaWidth = getDimension(R.dimen.lineup_background_penalty_area_width)
    private val penaltyAreaHeight = getDimension(R.dimen.lineup_background_penalty_area_height)
    private val penaltyAreaCircleHeight =
        getDimension(R.dimen.lineup_background_penalty_area_circle_height)

    /**
     * This must stay below lineStroke, because property initializers run in declaration order.
     * Moving it above would read a stroke width of 0.
     */
    private val linePaint =
        Paint().apply {
            color = getColor(R.color.lineup_background_line)
            strokeWidth = lineStroke
            style = Paint.Style.STROKE
        }

    private fun getDimension(id: Int) = context.resources.getDimension(id)

    private fun getColor(id: Int) = ContextCompat.getColor(context, id)

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        // Example: a height of 1200 gives 100-pixel stripes. Stripe i spans i*100 to (i+1)*100,
        // and even indices use the light colour.
        val stripeHeight = height / stripes
        for (i in 0 until stripes) {
            stripePaint.color = stripeColors[i % 2]
            canvas.drawRect(0f, i * stripeHeight, width, (i + 1) * stripeHeight, stripePaint)
        }

        val halfHeight = height / 2
        canvas.drawLine(0f, halfHeight, width, halfHeight, linePaint)

        val halfWidth = width / 2
        canvas.drawCircle(halfWidth, halfHeight, centerCircleRadius, linePaint)

        // The top edge sits at minus the stroke width, so that side falls above the canvas and
        // only the sides and bottom of the box show.
        canvas.drawRect(
            halfWidth - goalWidth / 2,
            -linePaint.strokeWidth,
            halfWidth + goalWidth / 2,
            goalHeight,
            linePaint
        )
        canvas.drawRect(
            halfWidth - penaltyAreaWidth / 2,
            -linePaint.strokeWidth,
            halfWidth + penaltyAreaWidth / 2,
            penaltyAreaHeight,
            linePaint
        )
        val path = Path()
        // The curve runs from half a circle radius left of centre to half a radius right, along
        // the penalty box edge. Its second control point sits deeper by penaltyAreaCircleHeight
        // plus the stroke, which pulls the curve into a bulge toward midfield.
        path.moveTo(halfWidth - centerCircleRadius / 2, penaltyAreaHeight)
        path.cubicTo(
            halfWidth - centerCircleRadius / 2,
            penaltyAreaHeight,
            halfWidth - linePaint.strokeWidth,
            penaltyAreaHeight + penaltyAreaCircleHeight + linePaint.strokeWidth,
            halfWidth + centerCircleRadius / 2,
            penaltyAreaHeight
        )
        canvas.drawPath(path, linePaint)

        // The bottom boxes mirror the top ones and extend past the bottom edge by the stroke
        // width, so their lower side lies outside the canvas.
        canvas.drawRect(
            halfWidth - goalWidth / 2,
            height - goalHeight,
            halfWidth + goalWidth / 2,
            height + linePaint.strokeWidth,
            linePaint
        )
        canvas.drawRect(
            halfWidth - penaltyAreaWidth / 2,
            height - penaltyAreaHeight,
            halfWidth + penaltyAreaWidth / 2,
            height + linePaint.strokeWidth,
            linePaint
        )
        val path2 = Path()
        path2.moveTo(halfWidth - centerCircleRadius / 2, height - penaltyAreaHeight)
        // This is the mirrored arc, bulging upward. Its control point is offset by
        // penaltyAreaCircleHeight alone, without the extra stroke width the top arc adds.
        path2.cubicTo(
            halfWidth - centerCircleRadius / 2,
            height - penaltyAreaHeight,
            halfWidth - linePaint.strokeWidth,
            height - penaltyAreaHeight - penaltyAreaCircleHeight,
            halfWidth + centerCircleRadius / 2,
            height - penaltyAreaHeight
        )
        canvas.drawPath(path2, linePaint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * Reported as opaque because the stripes cover the whole bounds.
     */
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
