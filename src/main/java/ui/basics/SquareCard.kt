/*
 * Draws a card surface with a drop shadow and rounded corners, and can make it clickable.
 * customShadow paints the card background itself as a rounded rectangle behind the content and
 * adds a shadow layer when enabled. SquareCard chains it with clipping and click handling. It dims
 * the card to half opacity when LocalClickEnabled is false for its part of the tree.
 */
package ui.basics

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.CyreZaTheme

val LocalClickEnabled = compositionLocalOf { true }

fun Modifier.customShadow(
  color: Color,
  cornerRadius: Dp,
  blur: Float,
  enabled: Boolean,
) = drawBehind {
  val transparentColor = Color.Black.copy(alpha = 0f).toArgb()
  val shadowColor = Color.Black.copy(alpha = 0.08f).toArgb()

  drawIntoCanvas { canvas ->

    val paint = Paint()

    if (enabled) {
      val frameworkPaint = paint.asFrameworkPaint()
      frameworkPaint.color = transparentColor

      // The blur radius is the given pixel value, and the shadow is a fixed 8% black offset 4dp
      // downward.
      frameworkPaint.setShadowLayer(
        blur,
        0.dp.toPx(),
        4.dp.toPx(),
        shadowColor,
      )
    }
    // This fill color is set after the shadow setup, so it replaces the transparent color on the
    // same paint.
    paint.color = color

    canvas.drawRoundRect(
      0f,
      0f,
      size.width,
      size.height,
      cornerRadius.toPx(),
      cornerRadius.toPx(),
      paint,
    )
  }
}

@Composable
fun SquareCard(
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  elevation: Dp = 4.dp,
  cornerRadius: Dp = 0.dp,
  onClick: (() -> Unit)? = null,
  content: @Composable (BoxScope.() -> Unit),
) {
  val density = LocalDensity.current
  // The enabled parameter only toggles the shadow; whether taps act is decided by this local and
  // by onClick.
  val clickEnabled = LocalClickEnabled.current
  // The shadow is drawn before the clip, so the rounded shape does not cut it off. The click
  // handler comes after the clip, so its ripple stays inside the corners.
  val clickable =
    modifier
      .composed {
        // Swallows clicks without ripple while clicks are disabled.
        if (!clickEnabled) {
          noRippleClickable { }
        } else {
          this
        }
      }
      .alpha(if (clickEnabled) 1.0f else 0.5f)

      .customShadow(
        color = CyreZaTheme.colors.cardBackground,
        cornerRadius = cornerRadius,
        blur = with(density) { elevation.toPx() },
        enabled = enabled,
      )
      .clip(RoundedCornerShape(cornerRadius))
      .composed {
        // Without onClick, no click handler is added here.
        if (onClick != null) {
          clickable(onClick = { onClick?.invoke() })
        } else {
          this
        }
      }

  Box(
    modifier = clickable,
    contentAlignment = Alignment.TopStart,
  ) {
    content.invoke(this)
  }
}
