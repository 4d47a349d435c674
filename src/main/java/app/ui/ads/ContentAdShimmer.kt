/*
 * Draws a faint, animated skeleton in place of an ad while it loads. The layout depends on the
 * requested height: 100 gives a square thumbnail beside four text bars, 250 gives a wide image
 * block above four bars, and any other height shows centered placeholder text. ShowAdShimmer puts
 * the skeleton inside one Box whose modifier comes from applyShimmer. applyShimmer remembers a
 * shimmer built from the theme that shimmerAnimation returns, so every bar in the skeleton moves
 * under the same sweep.
 */
package app.ui.ads

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belderex.core.R
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.ShimmerTheme
import com.valentinilk.shimmer.defaultShimmerTheme
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer
import theme.CyreZaTheme

/**
 * A shimmer effect for displaying loading placeholders.
 */
@Composable
fun ShowAdShimmer(adHeight: Int) {
    // The shimmer's color shades are derived from this theme color in shimmerAnimation.
    val baseColor = CyreZaTheme.colors.shimmer

    // Alpha 0.16 fades the whole subtree, bars and text alike. With a 1000 ms tween and the fixed
    // 200 ms delay, one sweep cycle takes about 1200 ms.
    val background = Modifier
        .alpha(0.16f)
        .applyShimmer(
            baseColor = baseColor,
            duration = 1000
        )

    Box(modifier = background) {
        // Only the exact values 100 and 250 select a skeleton. Any other height, for example 50 or
        // 300, falls through to the text placeholder.
        when (adHeight) {
            100 -> {
                Row(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 16.dp)
                ) {
                    // fillMaxHeight with aspectRatio(1f) makes a square whose side equals the
                    // row's height, so the thumbnail grows with the ad slot.
                    Box(
                        modifier = Modifier
                            .background(MaterialTheme.colors.primaryVariant)
                            .fillMaxHeight()
                            .aspectRatio(1f)
                    )
                    // weight(1f) gives the bars all the width left after the square. The 8 dp
                    // horizontal padding separates them from the thumbnail.
                    Column(
                        modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                        verticalArrangement = Arrangement.SpaceEvenly
                    ) {
                        Box(
                            modifier = Modifier.background(MaterialTheme.colors.primaryVariant)
                                .width(120.dp).height(10.dp).align(Alignment.Start)
                        )
                        Box(
                            modifier = Modifier.background(MaterialTheme.colors.primaryVariant)
                                .width(100.dp).height(10.dp).align(Alignment.Start)
                        )
                        Box(
                            modifier = Modifier.background(MaterialTheme.colors.primaryVariant)
                                .width(75.dp).height(10.dp).align(Alignment.Start)
                        )
                        // This fourth bar is aligned to the end edge, unlike the three
                        // start-aligned bars above it.
                        Box(
                            modifier = Modifier.background(MaterialTheme.colors.primaryVariant)
                                .width(75.dp).height(10.dp).align(Alignment.End)
                        )
                    }
                }
            }
            250 -> {
                Column {
                    // A full-width 168 dp block stands in for the large ad image.
                    Box(
                        modifier = Modifier
                            .background(MaterialTheme.colors.primaryVariant)
                            .fillMaxWidth()
                            .height(168.dp)
                    )
                    // weight(1f) gives this column the vertical space left below the 168 dp block.
                    // SpaceEvenly spreads the four 10 dp bars across that space.
                    Column(
                        modifier = Modifier.weight(1f).padding(8.dp),
                        verticalArrangement = Arrangement.SpaceEvenly
                    ) {
                        Box(
                            modifier = Modifier.background(MaterialTheme.colors.primaryVariant)
                                .width(159.dp).height(10.dp).align(Alignment.Start)
                        )
                        Box(
                            modifier = Modifier.background(MaterialTheme.colors.primaryVariant)
                                .width(284.dp).height(10.dp).align(Alignment.Start)
                        )
                        Box(
                            modifier = Modifier.background(MaterialTheme.colors.primaryVariant)
                                .width(203.dp).height(10.dp).align(Alignment.Start)
                        )
                        Box(
                            modifier = Modifier.background(MaterialTheme.colors.primaryVariant)
                                .width(103.dp).height(10.dp).align(Alignment.End)
                        )
                    }
                }
            }
            else -> {
                // fillMaxSize lets contentAlignment center the text within the ad slot.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                    content = { Text(stringResource(R.string.ad_placeholder)) }
                )
            }
        }

    }

}

/**
 * Builds a shimmer theme from the library defaults, overriding the timing, angle, band width and
 * colors.
 */
private fun shimmerAnimation(duration: Int, baseColor: Color): ShimmerTheme {
    val argbaseColor = baseColor
    // Alpha shades of 0.5, 0.75 and 0.5 make the middle of the band brighter than its edges. With
    // no explicit stops, their spacing is left to the library.
    val shimmerColorShades = listOf(
        argbaseColor.copy(alpha = 0.5f),
        argbaseColor.copy(alpha = 0.75f),
        argbaseColor.copy(alpha = 0.5f)
    )
    // Restart makes each sweep begin again from the start rather than reversing. The band is
    // tilted 22.5 degrees and is 250 dp wide.
    return defaultShimmerTheme.copy(
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = duration,
                delayMillis = 200,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        rotation = 22.5f,
        shaderColors = shimmerColorShades,
        shaderColorStops = null,
        shimmerWidth = 250.dp
    )
}

fun Modifier.applyShimmer(baseColor: Color, duration: Int): Modifier {
    // composed is needed because rememberShimmer can only run in composition. Each element this
    // modifier is applied to gets its own remembered shimmer.
    return composed {
        // ShimmerBounds.View limits the sweep to this element's own bounds.
        val shimmer = rememberShimmer(
            ShimmerBounds.View,
            shimmerAnimation(duration, baseColor)
        )
        this.shimmer(shimmer)
    }
}
