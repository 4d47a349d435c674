package app.ui.typography

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle

/** The text styles that the app bar reads, taken from the Material theme's typography. */
object AppTypography {
    class Styles(val appBarTitle: TextStyle)

    val styles: Styles
        @Composable
        @ReadOnlyComposable
        get() = Styles(appBarTitle = MaterialTheme.typography.h6)
}
