package com.taltator.addapptr.internal.ad.fullscreens

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The close button of the fullscreen ad activities (MraidFullscreenActivity, CriteoFullscreenActivity): a white
 * cross on a dark circle, sized to its bounds.
 */
class CloseDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        val b = bounds
        val radius = minOf(b.width(), b.height()) / 2f
        paint.style = Paint.Style.FILL
        paint.color = Color.argb(160, 0, 0, 0)
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint)
        val arm = radius / 2
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = radius / 6
        paint.color = Color.WHITE
        canvas.drawLine(b.exactCenterX() - arm, b.exactCenterY() - arm, b.exactCenterX() + arm, b.exactCenterY() + arm, paint)
        canvas.drawLine(b.exactCenterX() + arm, b.exactCenterY() - arm, b.exactCenterX() - arm, b.exactCenterY() + arm, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
