package app.ui.appbar

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.ui.typography.AppTypography
import theme.AppTheme

/** The app bar's title when a screen gives none: the app's name. */
@Composable
fun AppBarDefaultTitle(modifier: Modifier, title: String) {
    Text(
        title,
        modifier = modifier,
        color = AppTheme.colors.onPrimary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTypography.styles.appBarTitle
    )
}
