package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object CyreZaTheme {
  /**
   * Throws outside ProvideCyreZaColors, because the local has no default.
   */
  val colors: CyreZaColors
    @Composable
    @ReadOnlyComposable
    get() = LocalCyreZaColors.current
}
