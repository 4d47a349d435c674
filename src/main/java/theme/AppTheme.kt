package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle

/**
 * The app's theme as the screens read it: the colors that ProvideCyreZaColors provides (the same
 * instance as CyreZaTheme.colors) and the text styles of the app's typography.
 */
object AppTheme {
  val colors: CyreZaColors
    @Composable
    @ReadOnlyComposable
    get() = LocalCyreZaColors.current

  val typography: AppTypography
    @Composable
    @ReadOnlyComposable
    get() = MaterialTheme.typography.let {
      AppTypography(title = it.h2, body = it.body1, bodySmall = it.body2, labelSmall = it.caption)
    }
}

class AppTypography(
    val title: TextStyle,
    val body: TextStyle,
    val bodySmall: TextStyle,
    val labelSmall: TextStyle
)
