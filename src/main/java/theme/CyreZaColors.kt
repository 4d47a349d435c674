/*
 * Holds the palette as Compose snapshot state and derives named UI roles from it. Every slot is a
 * mutableStateOf with a private setter, so after construction only copyFrom changes it. The role
 * getters compute on each read, so a composable that reads one subscribes to the slots behind it.
 * copy and copyFrom let ProvideCyreZaColors keep one long-lived instance and refresh it in place.
 */
package theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

class CyreZaColors(
    primary: Color,
    secondary: Color,
    background: Color,
    surface: Color,
    primaryVariant: Color,
    error: Color,
    onPrimary: Color,
    onSecondary: Color,
    onBackground: Color,
    onSurface: Color,
    onError: Color,
    index: Int,
    isCustomized: Boolean
) {
  var primary by mutableStateOf(primary)
    private set

  var secondary by mutableStateOf(secondary)
    private set

  var background by mutableStateOf(background)
    private set

  var surface by mutableStateOf(surface)
    private set

  var primaryVariant by mutableStateOf(primaryVariant)
    private set

  var error by mutableStateOf(error)
    private set

  var onPrimary by mutableStateOf(onPrimary)
    private set

  var onSecondary by mutableStateOf(onSecondary)
    private set

  var onBackground by mutableStateOf(onBackground)
    private set

  var onSurface by mutableStateOf(onSurface)
    private set

  var onError by mutableStateOf(onError)
    private set

  /**
   * Stores the constructor's index argument; generateColorPalette passes a DrawableResources
   * background value here.
   */
  var backgroundResId by mutableStateOf(index)
    private set

  var isCustomized by mutableStateOf(isCustomized)
    private set

  // The screens read the palette by role. generateColorPalette fills the slots in this order:
  // onSecondary holds the accent, onPrimary the card color, onBackground the live red and error
  // the page background of the mode.
  val accent: Color get() = onSecondary
  val secondaryAccent: Color get() = accent
  val highlight: Color get() = accent
  val spinnerColor: Color get() = accent
  val progressIndicator: Color get() = accent
  val progressBar: Color get() = accent
  val iconActive: Color get() = accent
  val swipeIconPrimary: Color get() = accent
  val buttonBackgroundColor: Color get() = accent
  val buttonTextColor: Color get() = readableOn(accent)

  val cardBackground: Color get() = onPrimary
  val adBackground: Color get() = cardBackground
  val bannerBackground: Color get() = cardBackground
  val iconBackground: Color get() = cardBackground
  /**
   * Derives from textColor, so it follows the card color: on a light card it is black at 0.12
   * alpha, and on a dark card it is white at 0.12 alpha.
   */
  val shimmer: Color get() = textColor.copy(alpha = 0.12f)

  val live: Color get() = onBackground
  val penaltyMiss: Color get() = live
  val missedPenalty: Color get() = live

  val textColor: Color get() = readableOn(cardBackground)
  val primaryText: Color get() = textColor
  val secondaryText: Color get() = textColor.copy(alpha = 0.6f)
  val iconInactive: Color get() = textColor.copy(alpha = 0.38f)
  val swipeIconSecondary: Color get() = iconInactive

  val toolbarContent: Color get() = readableOn(primary)
  val appBarContent: Color get() = toolbarContent
  /**
   * These two getters mix primary 30 percent of the way toward white or black with the Compose
   * lerp.
   */
  val primaryLight: Color get() = lerp(primary, Color.White, 0.3f)
  val primaryDeep: Color get() = lerp(primary, Color.Black, 0.3f)
  val teamPrimary: Color get() = primary
  val teamSecondary: Color get() = secondary

  /** True when the page background of the mode is light. */
  val isLight: Boolean get() = error.luminance() > 0.5f

  /** True when the primary color is dark. */
  val isDark: Boolean get() = primary.luminance() < 0.5f

  /** True when a team's colors replace the built-in ones. */
  val isAlternative: Boolean get() = isCustomized

  /**
   * Uses a 0.5 threshold on relative luminance: the light page 0xFFF2F2F2 gives black at 0.87
   * alpha, and the dark page 0xFF121212 gives white.
   */
  private fun readableOn(background: Color): Color =
      if (background.luminance() > 0.5f) Color.Black.copy(alpha = 0.87f) else Color.White

  /**
   * Builds a new instance with new state holders from the current values, so later copyFrom calls
   * on the copy do not touch the source.
   */
  fun copy(): CyreZaColors = CyreZaColors(primary=primary, secondary=secondary, background=background, surface=surface, primaryVariant=primaryVariant, error=error, onPrimary=onPrimary, onSecondary=onSecondary, onBackground=onBackground, onSurface=onSurface, onError=onError, index=backgroundResId, isCustomized=isCustomized)

  /**
   * Writes every slot; under the default structural equality policy, assigning an equal value
   * leaves the state unchanged and does not recompose its readers.
   */
  fun copyFrom(other: CyreZaColors) {
    this.primary = other.primary
    this.secondary = other.secondary
    this.background = other.background
    this.surface = other.surface
    this.error = other.error
    this.primaryVariant = other.primaryVariant
    this.onPrimary = other.onPrimary
    this.onSecondary = other.onSecondary
    this.onBackground = other.onBackground
    this.onSurface = other.onSurface
    this.onError = other.onError
    this.backgroundResId = other.backgroundResId
    this.isCustomized = other.isCustomized
  }
}
