/*
 * Draws a top app bar: a shadowed column in `color` whose top strip matches the status bar height,
 * then a 76dp band holding a tinted background pattern and a 56dp row with an optional back
 * button, a title and caller `content`. Tapping anywhere on the bar starts the refresher from
 * `LocalCyreZaRefresher` in the composition's coroutine scope. A launched effect makes the system
 * status and navigation bars transparent, and `getPatternAlpha` sets the pattern's opacity in
 * light theme.
 */
package app.ui.appbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.common.LocalCyreZaRefresher
import app.common.toArgbInt
import app.ui.locals.LocalContentStartPadding
import ui.basics.noRippleClickable as simpleClickable
import theme.AppTheme
import app.ui.typography.AppTypography
import com.belderex.core.R
import com.belderex.ui.appbar.CyreZaAppBarViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.launch
import app.common.R as CommonR

/**
 * An empty `title` shows the default title string. The back button, shown only when
 * `showBackButton` is set, logs "go_back" through `model.analytics` before popping
 * `navController`. `color` is both the bar background and the background used for the pattern
 * contrast check.
 */
@Composable
fun CyreZaAppBar(
    navController: NavController,
    title: String = "",
    content: @Composable () -> Unit = {},
    showBackButton: Boolean = false,
    model: CyreZaAppBarViewModel = hiltViewModel(),
    color: Color = AppTheme.colors.primary
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val refresher = LocalCyreZaRefresher.current
    val coroutineScope = rememberCoroutineScope()

    // Launches rather than calling directly, so the click handler returns at once and the work is
    // cancelled when this composable leaves the composition.
    fun refresh() {
        coroutineScope.launch {
            refresher.refresh()
        }
    }

    val statusBarPadding = WindowInsets.statusBars.asPaddingValues()

    // Larger of the system status bar dimension and the status bar inset
    val maxHeightDp by remember {
        // `remember` has no keys, so the block is kept for the composition. Example: 63px at
        // density 2.625 is 24dp; with a 28dp inset the strip is 28dp.
        derivedStateOf {
            val res = context.resources
            val rawHeightPx = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
            max(with(density) { rawHeightPx.toDp() }, statusBarPadding.calculateTopPadding())
        }
    }

    val isLight = MaterialTheme.colors.isLight
    val systemUiController = rememberSystemUiController()
    // Keyed on `isLight`, so a theme switch reapplies the bar colors. Status icons are always
    // light because the status strip below carries a dark scrim. Navigation icons turn dark only
    // in light theme.
    LaunchedEffect(systemUiController, isLight) {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = false
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent,
            darkIcons = isLight
        )
    }

    // `shadow` comes before `background` so the shadow is drawn outside the filled area. The click
    // covers the whole column, status strip included.
    Column(
        modifier = Modifier
            .shadow(8.dp)
            .background(color)
            .simpleClickable { refresh() }
    ) {
        // A 30% black scrim over `color` keeps the light status icons readable.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(maxHeightDp)
            .background(Color.Black.copy(alpha = 0.3f))
        )
        // The pattern fills all 76dp, while the 56dp row is aligned to the bottom, leaving 20dp of
        // pattern above it.
        Box(
            Modifier
                .height(76.dp)
        ) {
            // The drawable is chosen from a resource flag, while the alpha below follows
            // `AppTheme.colors.isLight`. These are two separate sources.
            val dark = booleanResource(R.bool.is_dark_mode)
            val resId = if (dark) R.drawable.appbar_pattern_dark else R.drawable.appbar_pattern
            // In dark theme a fixed faint alpha is used. Otherwise the alpha is the lowest one
            // that reaches the contrast target against `color`.
            val patternAlpha = if (!AppTheme.colors.isLight) {
                0.03f
            } else {
                getPatternAlpha(AppTheme.colors.onPrimary, color)
            }
            Image(
                painter = painterResource(resId),
                contentDescription = "",
                modifier = Modifier
                    .alpha(patternAlpha)
                    .fillMaxWidth()
                    .height(76.dp),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(AppTheme.colors.onPrimary)
            )

            Row(
                modifier = Modifier
                    .height(56.dp)
                    .align(Alignment.BottomCenter),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (showBackButton) {
                    Image(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = "",
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = false),
                                onClick = {
                                    model.analytics.trackEvent("go_back")
                                    navController.popBackStack()
                                }
                            )
                            .fillMaxHeight()
                            .padding(start = 16.dp, end = 16.dp)
                            .width(24.dp),
                        colorFilter = ColorFilter.tint(AppTheme.colors.onPrimary)
                    )
                }
                // The back button takes 16 + 24 + 16 = 56dp, so subtracting it keeps the title at
                // the same x either way. Example: with a 72dp start padding the spacer is 16dp
                // with the button and 72dp without it.
                Spacer(Modifier
                    .width(LocalContentStartPadding.current - (if (showBackButton) 56.dp else 0.dp))
                )
                // With no title, a weighted spacer pushes `content` to the end. Otherwise the
                // title itself takes that weight, stays on one line with an ellipsis, and shrinks
                // from 25sp to 20sp next to the back button.
                if (title.isEmpty()) {
                    AppBarDefaultTitle(
                        Modifier.padding(start = 16.dp),
                        stringResource(CommonR.string.appbar_title)
                    )
                    Spacer(Modifier.weight(1f))
                } else {
                    Text(
                        title,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 16.dp),
                        color = AppTheme.colors.onPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTypography.styles.appBarTitle.copy(
                            fontSize = if (showBackButton) 20.sp else 25.sp
                        )
                    )
                }
                // Sits after the weighted element, so it always lands at the row's end.
                content()
            }
        }
    }
}

// Lowest alpha at which the pattern keeps a 1.1 contrast against the background, fully opaque if none does
@Composable
private fun getPatternAlpha(foreground: Color, background: Color): Float {
    // `calculateMinimumAlpha` returns an alpha from 0 to 255, or -1 when even a fully opaque
    // foreground misses the ratio.
    val minAlpha = ColorUtils.calculateMinimumAlpha(toArgbInt(foreground), toArgbInt(background), 1.1f)
    // Example: 51 becomes 0.2f, and -1 becomes 1.0f.
    return if (minAlpha != -1) minAlpha / 255.0f else 1.0f
}
