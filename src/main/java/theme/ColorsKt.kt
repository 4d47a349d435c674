/*
 * Builds the app palette and hands it to composables through a composition local.
 * generateColorPalette picks target colors from the dark flag, an optional Theme and an optional
 * color string. It animates each color over 500 ms and packs the results into CyreZaColors.
 * ProvideCyreZaColors then copies that result into one remembered instance, which
 * LocalCyreZaColors exposes. The two Material Colors schemes are separate values that set only
 * MaterialTheme's colors.
 */
package theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.belderex.core.DrawableResources
import com.belderex.core.models.Theme
import app.lazylist.convert
import app.lazylist.ensureMinContrast
import app.lazylist.pickAccentColor
import app.lazylist.pickReadableColor

private val DarkGreen: Color = Color(0xFF2F5533)
val PrimaryLight: Color = Color(0xFF5A0E35)
val PrimaryDark: Color = Color(0xFFC9507A)
private val White: Color = Color(0xFFFFFFFF)
val ScrimShade: Color = Color(0xDE000000)
val Green: Color = Color(0xFF338F4D)
val LightGreen: Color = Color(0xFF51B86E)

// Has no default; the colors must be provided through ProvideCyreZaColors.
val LocalCyreZaColors: ProvidableCompositionLocal<CyreZaColors> = staticCompositionLocalOf<CyreZaColors> {
    // Reading LocalCyreZaColors outside ProvideCyreZaColors throws here during composition.
    error("No CyreZaColors provided")
}

@Composable
fun ProvideCyreZaColors(colors: CyreZaColors, content: @Composable () -> Unit) {
  // One instance is kept across recompositions; its state follows the latest colors.
  val localColors = remember {
    colors
    .copy()
  }
  // Runs on every composition and writes each snapshot-state field, so only composables that read
  // a field whose value changed are recomposed.
  localColors.copyFrom(colors)
  // The provided object is always the same instance, so the static local itself never changes, and
  // updates reach readers through the state fields.
  CompositionLocalProvider(LocalCyreZaColors provides localColors, content = content)
}

val LightColorScheme: Colors = lightColors(
    background = Color(0xFFF2F2F2),
    surface = Color(0xFFFFFFFF),
    onBackground = Color.Black.copy(alpha = 0.87f),
    onSurface = Color.Black.copy(alpha = 0.87f)
)

val DarkColorScheme: Colors = darkColors(
    background = Color(0xFF121212),
    surface = Color(0xFF1C1D1F)
)

@Composable
fun generateColorPalette(
    darkTheme: Boolean,
    theme: Theme?,
    customColor: String? = "",
): CyreZaColors {
  val primaryColor = if (theme?.primaryCustomized == true) {
    theme.primaryColor.convert()
  } else if (darkTheme) {
    PrimaryDark
  } else {
    PrimaryLight
  }
  val secondaryColor = if (theme?.secondaryCustomized == true) {
    theme.secondaryColor.convert().ensureMinContrast(primaryColor)
  } else {
    White
  }
  // With a null theme the ?. check yields null, not false, so with no theme the background is
  // primaryColor even in dark mode; 0xFF121212 is chosen only for a non-null theme whose primary
  // is not customized.
  val background = if (theme?.primaryCustomized == false && darkTheme) {
    Color(0xFF121212)
  } else {
    primaryColor
  }
  // The same null rule applies here: with no theme this falls to secondaryColor (White). A
  // customized secondary is used straight from convert, without the ensureMinContrast step that
  // secondaryColor gets.
  val surface = if (theme?.secondaryCustomized == false && darkTheme) {
    ScrimShade
  } else if (theme?.secondaryCustomized == true) {
    theme.secondaryColor.convert()
  } else {
    secondaryColor
  }
  val error = if (darkTheme) Color(0xFF1C1D1F) else Color(0xFFFFFFFF)
  val colorTween = tween<Color>(
      durationMillis = 500
  )
  // Each animateColorAsState keeps its animation state by call position, so these calls must stay
  // unconditional and in this order; when a target changes, the color moves over the shared 500 ms
  // tween.
  val primary by animateColorAsState(
      targetValue = primaryColor,
      animationSpec = colorTween
  )
  val secondary by animateColorAsState(targetValue = surface, animationSpec = colorTween)
  val surface_result by animateColorAsState(targetValue = secondaryColor, animationSpec = colorTween)
  val background_result by animateColorAsState(targetValue = background, animationSpec = colorTween)
  val error_result by animateColorAsState(
      targetValue = background.pickReadableColor(),
      animationSpec = colorTween
  )
  val onPrimary by animateColorAsState(
      targetValue = if (darkTheme) Color(0xFF121212) else Color(0xFFF2F2F2),
      animationSpec = colorTween
  )
  val onSecondary by animateColorAsState(targetValue = error, animationSpec = colorTween)
  val onBackground by animateColorAsState(
      targetValue = if (theme?.isDefault() == true) {
        primaryColor
      } else {
        error.pickAccentColor(primaryColor, secondaryColor)
      },
      animationSpec = colorTween
  )
  // A null or blank string keeps the mode default; any other string goes to parseColor, which
  // throws IllegalArgumentException for a format it does not recognize.
  val currentGb by animateColorAsState(
      targetValue = if (customColor.isNullOrBlank()) {
        if (darkTheme) Color(0xFF121212) else Color(0xFFFFFFFF)
      } else {
        Color(android.graphics.Color.parseColor(customColor))
      },
      animationSpec = colorTween
  )
  val index = if (darkTheme) {
    DrawableResources.backgroundDark
  } else {
    DrawableResources.backgroundLight
  }
  // Slots are filled by the layout that CyreZaColors reads rather than by their names: secondary
  // gets surface, surface gets secondaryColor, primaryVariant gets the pickReadableColor of
  // background, onSurface gets the custom color, and onError gets pickReadableColor of that color.
  return CyreZaColors(
      primary = primary,
      secondary = secondary,
      background = background_result,
      surface = surface_result,
      primaryVariant = error_result,
      error = onPrimary,
      onPrimary = onSecondary,
      onSecondary = onBackground,
      onBackground = Color(if (darkTheme) 0xFFF45151 else 0xFFED0000),
      onSurface = currentGb,
      onError = currentGb.pickReadableColor(),
      index = index,
      isCustomized = theme?.primaryCustomized == true || theme?.secondaryCustomized == true
  )
}
