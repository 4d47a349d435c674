/*
 * Extends TextPaint with setters that turn Compose text styling (brush, color, draw style, shadow
 * and decoration) into Android paint properties. Each setter remembers the last value it applied
 * and skips the work when given the same value again. Null passed to the stroke, shadow or
 * decoration setters leaves the paint untouched. Brush and color share state: applying a color
 * clears any shader and remembered brush, and a shader brush is rebuilt only when the brush or
 * size differs.
 */
package ui.textstyle

import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextDecoration

internal class StyledTextPaint(flags: Int, density: Float) : TextPaint(flags) {
    private var stroke: DrawStyle? = null
    private var shadow: Shadow? = null
    private var textDecoration: TextDecoration? = null
    private var brush: Brush? = null
    /**
     * Size the current shader was created for; together with brush it decides whether the shader
     * can be reused.
     */
    private var brushColor: Size? = null

    /**
     * Starting at None means a first call with None counts as no change and does not touch the
     * paint.
     */
    init {
        this.density = density
        this.shadow = Shadow.None
        this.textDecoration = TextDecoration.None
    }

    /**
     * Applies [brush] to the paint: a solid color becomes the paint color, a shader brush
     * creates a shader for [size] unless the same one is already set, and null clears the shader.
     */
    fun applyBrush(brush: Brush?, size: Size, alpha: Float) {
        when (brush) {
            null -> {
                shader = null
                this.brush = null
                brushColor = null
            }
            is SolidColor -> {
                // With alpha 0.5, a color whose alpha is 0.8 is applied at 0.4; applyColor then
                // drops any shader.
                applyColor(brush.value.modulate(alpha))
            }
            is ShaderBrush -> {
                val existingShader = (shader != null) &&
                    (this.brush == brush) &&
                    (brushColor == size)
                // With an unspecified size no shader is built, so any earlier shader stays on the
                // paint.
                if (!existingShader && size != Size.Unspecified) {
                    this.brush = brush
                    brushColor = size
                    shader = brush.createShader(size)
                }
                // applyAlpha ignores NaN and clamps to 0..1, so alpha 0.5 sets the paint alpha to
                // 128.
                applyAlpha(alpha)
            }
        }
    }

    fun applyColor(color: Color) {
        // An unspecified color leaves the color and any shader as they are.
        if (color != Color.Unspecified) {
            val colorInt = color.toArgb()
            if (this.color != colorInt) {
                this.color = colorInt
            }
            shader = null
            brush = null
            brushColor = null
        }
    }

    fun applyStroke(style: DrawStyle?) {
        if (style == null) return
        // A DrawStyle that is neither Fill nor Stroke is still remembered but changes no paint
        // field.
        if (stroke != style) {
            stroke = style
            if (style == Fill) {
                this.style = Paint.Style.FILL
            } else if (style is Stroke) {
                this.style = Paint.Style.STROKE
                strokeWidth = style.width
                strokeMiter = style.miter
                strokeJoin = style.join.getStrokeJoin()
                strokeCap = style.cap.getStrokeCap()
                pathEffect = style.pathEffect?.asAndroidPathEffect()
            }
        }
    }

    fun applyShadow(newShadow: Shadow?) {
        if (newShadow == null) return
        if (shadow != newShadow) {
            shadow = newShadow
            if (shadow == Shadow.None) {
                clearShadowLayer()
            } else {
                setShadowLayer(
                    correctBlurRadius(shadow!!.blurRadius),
                    shadow!!.offset.x,
                    shadow!!.offset.y,
                    shadow!!.color.toArgb()
                )
            }
        }
    }

    fun applyTextDecoration(decoration: TextDecoration?) {
        if (decoration == null) return
        if (textDecoration != decoration) {
            textDecoration = decoration
            // Both flags come from the combined decoration, so Underline plus LineThrough sets
            // both and None clears both.
            isUnderlineText = decoration.contains(TextDecoration.Underline)
            isStrikeThruText = textDecoration!!.contains(TextDecoration.LineThrough)
        }
    }
}

/**
 * Android drops a shadow layer whose radius is 0, so a sharp shadow gets the smallest positive
 * radius instead.
 */
private fun correctBlurRadius(blurRadius: Float): Float =
    if (blurRadius == 0f) Float.MIN_VALUE else blurRadius

/**
 * Multiplies the color's alpha by [alpha]; NaN or 1 and above leave the color as it is.
 */
private fun Color.modulate(alpha: Float): Color =
    if (alpha.isNaN() || alpha >= 1f) this else copy(alpha = this.alpha * alpha)
