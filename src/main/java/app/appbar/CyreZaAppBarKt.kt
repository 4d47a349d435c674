/*
 * Draws a top app bar made of a translucent strip under the status bar and a 76dp band. The band
 * holds a tinted background pattern and a 56dp row with an optional back arrow, then either the
 * app logo or a title, then caller-supplied trailing content. On first composition it makes the
 * system bars transparent so the strip shows under the status bar. A click anywhere on the bar
 * calls emit() on the LocalEventBus object inside a remembered coroutine scope.
 */
package app.appbar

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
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
import androidx.navigation.NavHostController
import com.belderex.core.R
import com.belderex.ui.appbar.CyreZaAppBarViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import common.LocalEventBus
import common.toArgbInt
import dimens.LocalDp
import kotlinx.coroutines.launch
import theme.CyreZaTheme
import util.onClick
import common.R as CommonR

/**
 * An empty title shows the logo instead of text. containerColor both fills the bar and feeds the
 * adaptive pattern alpha.
 */
@Composable
fun CyreZaAppBar(
    navController: NavHostController,
    title: String = "",
    content: @Composable () -> Unit = { },
    showBack: Boolean = false,
    model: CyreZaAppBarViewModel = hiltViewModel(),
    containerColor: Color = CyreZaTheme.colors().default
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val toastFlow = LocalEventBus.current
    val coroutineScope = rememberCoroutineScope()
    val insets = WindowInsets.statusBars.asPaddingValues()
    // Status bar height from the system resources, but at least the top inset
    val statusBarHeight by remember {
        // remember has no keys, so this captures the first context, density and insets. Example:
        // 63px at density 2.625 is 24dp; against a 28dp top inset, the strip becomes 28dp.
        derivedStateOf {
            val height = context.resources.getDimensionPixelSize(
                context.resources.getIdentifier("status_bar_height", "dimen", "android"),
            )
            max(with(density) { height.toDp() }, insets.calculateTopPadding())
        }
    }
    // Read outside the effect. Because the effect is keyed by Unit it runs once, so a later theme
    // change does not update the navigation bar icon colour.
    val isLight = MaterialTheme.colors.isLight
    val systemUiController = rememberSystemUiController()
    LaunchedEffect(Unit) {
        // Light status bar icons are kept because the strip behind them is 30% black.
        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = false)
        systemUiController.setNavigationBarColor(Color.Transparent, darkIcons = isLight)
    }
    Column(
        modifier = Modifier
            .shadow(8.dp)
            .background(containerColor)
            .onClick {
                // coroutineScope is tied to this composition, so the launched call is cancelled if
                // the bar leaves the screen.
                coroutineScope.launch { toastFlow.emit() }
            }
    ) {
        // Fills the area under the now-transparent status bar with a dimmed overlay on
        // containerColor.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(statusBarHeight)
                .background(Color.Black.copy(alpha = 0.3f))
        )
        // The 56dp row is bottom-aligned in this 76dp band, leaving 20dp at the top that shows
        // only the pattern.
        Box(
            modifier = Modifier
                .height(76.dp)
        ) {
            // A resource flag picks the wide drawable. ContentScale.Crop fills the band and trims
            // any overflow.
            val useWidePattern = booleanResource(R.bool.use_wide_pattern)
            Image(
                painter = painterResource(if (useWidePattern) R.drawable.app_bar_pattern_wide else R.drawable.app_bar_pattern),
                contentDescription = "",
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(CyreZaTheme.colors().onPrimary),
                modifier = Modifier
                    .alpha(
                        if (!CyreZaTheme.colors().adaptivePattern) 0.03f
                        else CyreZaTheme.colors().onPrimary.getPatternAlpha(containerColor)
                    )
                    .fillMaxWidth()
                    .height(76.dp),
            )
            Row(modifier = Modifier
                .height(56.dp)
                .align(Alignment.BottomCenter),
                verticalAlignment = Alignment.CenterVertically) {
                if (showBack) {
                    // Padding of 16dp on each side plus 24dp of width makes a 56dp hit area, which
                    // is the 56dp subtracted from the spacer below.
                    Image(
                        painter = painterResource(R.drawable.left_arrow),
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(CyreZaTheme.colors().onPrimary),
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = rememberRipple(bounded = false),
                            ) {
                                // The order is analytics event, back-stack pop, then the
                                // aatKitService event. All three run on every tap.
                                model.analytics().track("go_back")
                                navController.popBackStack()
                                model.aatKitService().track("back-button")

                            }
                            .fillMaxHeight()
                            .padding(start = 16.dp, end = 16.dp)
                            .width(24.dp),
                    )
                }
                // Keeps the logo or title at the same x either way. Example: with LocalDp at 72dp,
                // the arrow takes 56dp and this takes 16dp; without the arrow it takes 72dp.
                Box(modifier = Modifier.width(LocalDp.current - if (showBack) 56.dp else 0.dp))
                // In the logo branch the weighted spacer pushes content() to the row's end. In the
                // title branch the weighted Text does the same.
                if (title.isEmpty()) {
                    AppBarLogo(
                        Modifier
                            .padding(start = 16.dp)
                            .size(23.dp),
                        stringResource(CommonR.string.app_name),
                    )
                    Spacer(modifier = Modifier.weight(1.0f))
                } else {
                    Text(
                        title,
                        style = MaterialTheme.typography.h6.copy(fontSize = if (showBack) 20.sp else 25.sp),
                        overflow = TextOverflow.Ellipsis,
                        color = CyreZaTheme.colors().onPrimary,
                        modifier = Modifier
                            .weight(1.0f)
                            .padding(start = 16.dp),
                        maxLines = 1,
                    )
                }
                // Sits at the end of the row after the weighted logo spacer or title.
                content()
            }
        }
    }
}

// Lowest alpha at which the pattern keeps a contrast of 1.1 against the background, or fully opaque if none does
@Composable
private fun Color.getPatternAlpha(background: Color): Float {
    val fg = toArgbInt()
    val bg = background.toArgbInt()
    // ColorUtils requires an opaque background and throws otherwise, so containerColor must be
    // opaque when adaptivePattern is on.
    val d = ColorUtils.calculateMinimumAlpha(fg, bg, 1.1f)
    // A non-negative result is an alpha from 0 to 255. Example: d = 51 gives 0.2.
    return if (d == -1) 1f else d / 255f
}
