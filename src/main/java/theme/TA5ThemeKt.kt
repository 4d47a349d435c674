/*
 * Entry theme: generates the animated palette, provides it through ProvideCyreZaColors, and wraps
 * content in ThemeWrapper and MaterialTheme.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.belderex.core.models.Theme
import components.ThemeWrapper

@Composable
fun TA5Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    customColor: String? = "",
    theme: Theme? = null,
    content: @Composable () -> Unit
) {
  // Regenerated on every composition. ProvideCyreZaColors copies it into one remembered
  // instance.
  val tA5ColorPalette = generateColorPalette(darkTheme, theme, customColor)
  return ProvideCyreZaColors(tA5ColorPalette) {
    ThemeWrapper {
      // Material colors come only from the fixed light or dark scheme; the generated palette is
      // read through CyreZaTheme.colors.
      MaterialTheme(
          colors = if (darkTheme) {
            DarkColorScheme
          } else {
            LightColorScheme
          },
          typography = CyreZaTypography,
          content = content
      )
    }
  }
}
