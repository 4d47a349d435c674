/*
 * Draws a fixed-width score cell with the score text, an optional subtitle and a progress bar
 * along its bottom edge. When LocalScoreBoxAnimator provides a RefreshSignal, each signal drives
 * the progress Animatable from 0 to 1. A derived state turns that progress into alternating
 * highlighted and plain frames, which swap the cell to a scoreColor background with white text. A
 * second Animatable grows the bar toward periodFraction, either animated after a short delay or
 * snapped, depending on animate.
 */
package app.scorebox

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import kotlinx.coroutines.delay
import kotlin.math.roundToInt
import theme.AppTheme
import theme.mainFontFamily

/**
 * The default is null, and then ScoreBox starts no collector and never blinks.
 */
val LocalScoreBoxAnimator = compositionLocalOf<RefreshSignal?> { null }

@Composable
fun ScoreBox(
    modifier: Modifier,
    scoreBoxInfo: MatchStatusInfo,
    startPadding: Dp,
    verticalPadding: Dp,
    fontSize: TextUnit,
    color: TextUnit,
    topPadding: Dp,
    showScore: Boolean,
    animate: Boolean = false,
) {
    // Blink progress is shared by the signal collector and the derived state, and it rests at 0
    // while idle.
    val progress = remember { Animatable(0f) }

    val animator = LocalScoreBoxAnimator.current
    if (animator != null) {
        // The constant key keeps a single collector running across recompositions instead of
        // restarting it.
        LaunchedEffect("scoreBoxAnimator") {
            // every event runs the blink animation once from 0 to 1
            animator.getSignal().collect {
                progress.snapTo(0f)
                progress.animateTo(1f, tween(durationMillis = 600, easing = LinearEasing))
                // Returning to 0 makes the idle value match the normalized != 0f check, so the
                // score stays plain between signals.
                progress.snapTo(0f)
            }
        }
    }

    val blinks = 3

    // the score is highlighted on every odd frame while the blink animation runs
    val scoreShown = remember {
        derivedStateOf {
            val normalized = progress.value
            // Each highlighted frame rounds to 1, 3 or 5, which covers progress [1/12, 1/4),
            // [5/12, 7/12) and [3/4, 11/12), about 100 ms each of the 600 ms run. For example, 0.1
            // gives 0.6, which rounds to 1 and is highlighted, while 0.3 gives 1.8, which rounds
            // to 2 and is plain.
            val blinkFrame = (normalized * blinks * 2).roundToInt()
            normalized != 0f && blinkFrame % 2 != 0
        }
    }

    Box(modifier = modifier.width(startPadding)) {
        val scoreModifier = Modifier
            .background(scoreBoxInfo.textColor)
            .background(if (isScoreShown(scoreShown)) scoreBoxInfo.scoreColor else Color.Transparent)
            .width(startPadding)
        // with large font scales the box may grow instead of clipping the text
        val columnModifier = if (LocalDensity.current.fontScale > 1.2f)
            scoreModifier.defaultMinSize(minHeight = verticalPadding)
        else
            scoreModifier.height(verticalPadding)

        Column(
            modifier = columnModifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // A non-filling weight lets the score take at most the leftover height, which leaves
            // room for the subtitle.
            Box(
                modifier = Modifier.weight(1f, fill = false),
                contentAlignment = Alignment.Center,
            ) {
                // Text shrinks to 80% above a 1.2 font scale, so a scale of 1.5 renders at an
                // effective 1.2.
                val textScale = if (LocalDensity.current.fontScale > 1.2f) 0.8f else 1.0f
                Text(
                    text = scoreBoxInfo.scoreText,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyle(
                        color = if (isScoreShown(scoreShown)) Color.White else scoreBoxInfo.scoreColor,
                        fontSize = fontSize * textScale,
                        fontWeight = FontWeight.Bold,
                        fontFamily = mainFontFamily,
                    )
                )
            }

            // A blank subtitle composes nothing, so showScore only toggles a subtitle that has
            // text.
            if (scoreBoxInfo.subtitle.isNotBlank()) {
                AnimatedVisibility(
                    visible = showScore && scoreBoxInfo.subtitle.isNotBlank()
                ) {
                    // The subtitle's font size comes from the parameter named color.
                    Text(
                        text = scoreBoxInfo.subtitle,
                        modifier = Modifier,
                        fontWeight = FontWeight.Bold,
                        style = TextStyle(
                            color = scoreBoxInfo.scoreColor,
                            fontSize = color,
                            fontWeight = FontWeight.Bold,
                            fontFamily = mainFontFamily,
                        )
                    )
                }
            }

        }

        val barProgress = remember { Animatable(0f) }
        // A change to animate or periodFraction cancels any running bar animation and starts this
        // one. The current velocity carries over, so the motion stays continuous.
        LaunchedEffect(animate, scoreBoxInfo.periodFraction) {
            if (animate) {
                delay(200)
                barProgress.animateTo(
                    targetValue = scoreBoxInfo.periodFraction,
                    initialVelocity = barProgress.velocity,
                )
            } else
                barProgress.snapTo(scoreBoxInfo.periodFraction)
        }

        // The bar's width is barProgress times the cell width, so a periodFraction of 0.5 fills
        // half of startPadding.
        Box(
            modifier = Modifier
                .height(topPadding)
                .fillMaxWidth(barProgress.value)
                .align(Alignment.BottomStart)
                .background(AppTheme.colors.progressBar)
                .align(Alignment.BottomCenter)
        )
    }
}

/**
 * Reading the derived state here recomposes only when the Boolean flips, not on every animation
 * frame.
 */
private fun isScoreShown(state: State<Boolean>) = state.value
