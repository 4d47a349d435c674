/*
 * Lets a region publish its on-screen vertical span so that descendants can tell whether they
 * overlap it. BoundsProvider measures its Box in root coordinates and writes the span into a
 * VerticalRange that it provides through LocalBounds. When an enclosing provider exists, the span
 * is clamped to that provider's span. WithinBounds reads the same range object on each positioning
 * pass and composes its content only while its own box overlaps that range, unless alwaysVisible
 * is set.
 */
package ui.basics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Dp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

// Defaults to the unset range (-1, -1), meaning no enclosing BoundsProvider.
val LocalBounds = compositionLocalOf { VerticalRange(-1, -1) }

@Composable
fun BoundsProvider(content: @Composable () -> Unit) {
  val parentBounds = LocalBounds.current

  // The range object is remembered once and its fields are overwritten in place, so children that
  // hold it through LocalBounds read the latest values.
  var bounds by remember { mutableStateOf(VerticalRange()) }

  CompositionLocalProvider(LocalBounds provides bounds) {
    Box(
      modifier =
        Modifier.onGloballyPositioned {
          if (parentBounds.isUnset()) {
            bounds.start = it.positionInRoot().y.roundToInt()
            bounds.end = (it.positionInRoot().y.roundToInt() + it.size.height)
          } else {
            // Clamp this range to the enclosing provider's range.
            bounds.start = max(it.positionInRoot().y.roundToInt(), parentBounds.start)
            // For example, a box at y = 100 with height 500 inside a parent range of 150..400 gets
            // the range 150..400.
            bounds.end = min(it.positionInRoot().y.roundToInt() + it.size.height, parentBounds.end)
          }
        },
      contentAlignment = Alignment.TopStart,
    ) {
      content.invoke()
    }
  }
}

@Composable
fun WithinBounds(
  modifier: Modifier = Modifier,
  maxHeight: Dp,
  alwaysVisible: Boolean = false,
  content: @Composable (BoxScope.(isInside: Boolean) -> Unit),
) {
  val parentBounds = LocalBounds.current
  var isInside by remember { mutableStateOf(false) }

  val boundsAware =
    modifier
      .fillMaxWidth()
      .heightIn(max = maxHeight)
      .onGloballyPositioned {
        val y = it.positionInRoot().y
        // Both ends of the overlap test are inclusive: a box at y = 900 with height 200 against
        // 0..1000 gives 1100 >= 0 and 900 <= 1000, so it counts as inside.
        val inside = (y + it.size.height) >= parentBounds.start && (y) <= parentBounds.end
        if (inside != isInside) {
          isInside = inside
        }
      }

  Box(
    modifier = boundsAware,
    contentAlignment = Alignment.TopStart,
  ) {
    // isInside starts false, so hidden content appears only after a positioning pass has found an
    // overlap.
    if (alwaysVisible) {
      content.invoke(this, isInside)
    } else if (isInside) {
      content.invoke(this, true)
    }
  }
}
