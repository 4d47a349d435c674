/*
 * Holds composable lambdas as values of a singleton object, so each use receives the same lambda
 * instance. Two are lazy-list item slots, for the features carousel and the legal text, and the
 * third draws a loading overlay.
 */
package com.fentalix.inapppurchase

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ui.basics.LoadingSpinner
import ui.basics.noRippleClickable

object PremiumScreenLambdas {
  val itemSlotLambda: @Composable LazyItemScope.() -> Unit = { PremiumFeaturesCarousel() }
  val secondLambda: @Composable LazyItemScope.() -> Unit = { PremiumLegalText() }
  /**
   * Covers the full width with translucent black and centers a white spinner; the empty click
   * handler catches taps on the overlay.
   */
  val animatedVisibilityLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
      Modifier.noRippleClickable {}
        .fillMaxWidth()
        .background(Color.Black.copy(alpha = 0.56f)),
      contentAlignment = Alignment.Center
    ) { LoadingSpinner(color = Color.White) }
  }
}
