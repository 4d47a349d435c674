/*
 * Draws a tappable heart icon for a competition and sends each tap to the view model's
 * changeFavorite. When wasFavorite is true and isFavorite is false, a tap first plays a burst
 * animation and calls changeFavorite only after it ends. A single Animatable going from 0 to 1
 * drives that animation: its running flag swaps the static icon for an overlay, and its value
 * becomes the progress for HeartAnimation. HeartAnimation spreads and rotates particles and fades
 * a ring.
 */
package homefeature.leagues

import icons.AppIcons
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.models.coredata.Competition
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import kotlinx.coroutines.launch
import theme.CyreZaTheme
import ui.basics.noRippleClickable
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

@Composable
fun FavoriteButton(
    modifier: Modifier = Modifier,
    isFavorite: Boolean,
    wasFavorite: Boolean,
    competition: Competition,
    model: LeaguesViewModel = hiltViewModel()
) {
    val haptic = LocalHapticFeedback.current
    // This holds progress from 0 to 1, and its isRunning flag both blocks taps and picks which
    // heart image is shown.
    val animValue = remember { Animatable(0f) }
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = modifier
            .noRippleClickable(
                onClick = {
                    if (!animValue.isRunning) {
                        // In this case changeFavorite runs only after the 300 ms tween has
                        // finished, so the icon changes after the burst. In every other case it is
                        // called straight away.
                        if (wasFavorite && !isFavorite)
                            coroutineScope.launch {
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                // The previous run leaves the value at 1, so it is reset here to
                                // make the particles start from the centre again.
                                animValue.snapTo(0f)
                                animValue.animateTo(1f, tween(300))
                                model.changeFavorite(competition)
                            }
                        else
                            model.changeFavorite(competition)
                    }
                },
            ),
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(55.dp),
            contentAlignment = Alignment.Center,
        ) {
            // fade in & out between button and animation
            AnimatedVisibility(
                visible = animValue.isRunning,
                enter = scaleIn(spring(dampingRatio = 0.5f, stiffness = 200f)),
                exit = fadeOut(),
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    Image(
                        rememberAsyncImagePainter(AppIcons.heartFilled),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(27.dp),
                        colorFilter = ColorFilter.tint(CyreZaTheme.colors.accent),
                    )

                    // Reading animValue.value here recomposes the overlay on every animation
                    // frame.
                    HeartAnimation(animValue.value)
                }
            }

            // The static icon is hidden while the overlay heart is drawn in the same spot.
            if (!animValue.isRunning)
                Image(
                    rememberAsyncImagePainter(
                        if (isFavorite)
                            AppIcons.heartFilled
                        else
                            AppIcons.heartOutline
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(27.dp),
                    colorFilter = ColorFilter.tint(CyreZaTheme.colors.accent),
                )
        }
    }
}

@Composable
private fun HeartAnimation(progress: Float) {
    val density = LocalDensity.current
    // The pixel radius is computed once and kept across recompositions. For example, 20 dp at
    // density 2 gives 40 px.
    val radius by remember { mutableStateOf(with(density) { 20.dp.toPx() }) }

    Box(
        modifier = Modifier
            .rotate(90f * progress)
            .fillMaxSize()
    ) {
        // The particles start shrinking once progress reaches 0.9, which is about the last 30 ms
        // of the tween. The shrink then runs on its own default animation.
        val particleScale by animateFloatAsState(if (progress < 0.9f) 1f else 0f)

        // particles
        for (i in 0..8) {
            Particle(
                modifier = Modifier
                    .offset { polarOffset(360 / 8 * i, (radius * progress).roundToInt()) },
                particleScale,
            )
        }

        // circle outline
        val ringAlpha by animateFloatAsState(if (progress < 0.8f) 1f else 0f)
        // This ring matches the 55 dp outer box and fades out once progress reaches 0.8.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .alpha(ringAlpha)
                .requiredSize(55.dp)
                .border(2.dp, CyreZaTheme.colors.accent, CircleShape)
        )
    }
}

@Composable
private fun BoxScope.Particle(modifier: Modifier, scale: Float) {
    // Scale is applied before size, so the 3 dp dot shrinks around its own centre.
    Box(
        modifier = modifier
            .align(Alignment.Center)
            .scale(scale)
            .size(3.dp)
            .background(CyreZaTheme.colors.accent, CircleShape)
    )
}

// Converts an angle in degrees and a distance into an x/y offset.
private fun polarOffset(degree: Int, distance: Int): IntOffset {
    val d = distance.toDouble()
    // Degrees are converted to radians. For example, 90 gives π/2.
    val rad = degree * (2 * PI) / 360
    // Sin gives x and cos gives y, and y points down in Compose, so 0 degrees lies straight below
    // the centre. With degree 90 and distance 20 the result is (20, 0), because toInt truncates
    // the tiny cosine to zero.
    return IntOffset((sin(rad) * d).toInt(), (d * cos(rad)).toInt())
}
