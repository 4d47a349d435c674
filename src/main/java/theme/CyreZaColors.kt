package theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * Holds the app colors. Every field is snapshot state with a private setter, so after construction
 * only copyFrom changes values. Composables reading a field recompose when it changes.
 */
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
   * The constructor's index is stored under this name.
   */
  var backgroundResId by mutableStateOf(index)
    private set

  var isCustomized by mutableStateOf(isCustomized)
    private set

  /**
   * Creates a new, independent instance holding the current values.
   */
  fun copy(): CyreZaColors = CyreZaColors(primary=primary, secondary=secondary, background=background, surface=surface, primaryVariant=primaryVariant, error=error, onPrimary=onPrimary, onSecondary=onSecondary, onBackground=onBackground, onSurface=onSurface, onError=onError, index=backgroundResId, isCustomized=isCustomized)

  /**
   * Overwrites every field. Writing an unchanged value does not invalidate that field's readers.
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
