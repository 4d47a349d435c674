package app.ui.appbar

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.ui.typography.AppTypography
import theme.AppTheme

/** The app bar's title when a screen gives none: the app's name. */
@Composable
fun AppBarDefaultTitle(modifier: Modifier, text: String) {
    Text(text, modifier, color = AppTheme.colors.onPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
        style = AppTypography.styles.appBarTitle)
}
