/*
 * Renders navigation destinations as modal sheets: a full-screen scrim that closes on tap, with a
 * rounded panel holding the content and a drag handle. NavGraphBuilder.modal registers a
 * bottom-sheet route that wraps its content in ModalFrame and logs a "go_back" analytics event
 * when the destination stops. rememberBottomSheetNavigator builds the navigator those routes need,
 * starting hidden and skipping the half-expanded state. Closing goes through the nav back stack,
 * so a sheet is removed by popping its route rather than by changing sheet state.
 */
package alarm.dialog

import android.util.Log
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SwipeableDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import app.ui.pager.LocalNavController
import com.belderex.core.R
import com.belderex.ui.navigation.BottomSheetNavigatorViewModel
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.bottomSheet
import ui.basics.ComposableLifecycle
import ui.basics.noRippleClickable

@Composable
fun ModalFrame(
    expanded: Boolean,
    content: @Composable () -> Unit,
) {
    // The boolean resource picks the layout: a bottom-anchored sheet on phones or a centred dialog
    // on tablets.
    val isTablet = booleanResource(R.bool.is_tablet)
    // Taken from a composition local, so ModalFrame only works under a provider of
    // LocalNavController.
    val navController = LocalNavController.current.navController

    // Tapping outside the sheet closes it
    Box(
        modifier = Modifier
            .noRippleClickable {
                // Popping removes this destination from the back stack, which is what hides the
                // sheet.
                navController.popBackStack()
            }
            .fillMaxSize(),
        contentAlignment = if (!isTablet) Alignment.BottomCenter else Alignment.Center
    ) {
        // Unless expanded, height is a fraction of the space (0.94 on phones, 0.6 on tablets);
        // tablets get a 480dp-wide panel with all corners rounded, phones round only the top
        // corners. The empty click consumes taps inside the panel so they never reach the outer
        // pop.
        Box(
            modifier = (if (!expanded) Modifier.fillMaxHeight(if (!isTablet) 0.94f else 0.6f) else Modifier)
                .background(
                    MaterialTheme.colors.surface,
                    if (!isTablet) RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp) else RoundedCornerShape(16.dp)
                )
                .clip(if (!isTablet) RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp) else RoundedCornerShape(16.dp))
                .width(if (!isTablet) Dp.Infinity else 480.dp)
                .height(if (!isTablet) Dp.Infinity else if (expanded) Dp.Infinity else 480.dp)
                .noRippleClickable { }
        ) {
            // Content is drawn first so the handle below sits on top of it.
            Box {
                content()
            }
            // Drag handle; the empty click keeps taps on it from closing the sheet
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .noRippleClickable { }
                    .padding(8.dp)
                    .width(37.dp)
                    .height(5.dp)
                    .alpha(0.48f)
                    .background(MaterialTheme.colors.onSurface.copy(alpha = 0.38f), RoundedCornerShape(5.dp))
            )
        }
    }
}


@OptIn(ExperimentalMaterialNavigationApi::class)
fun NavGraphBuilder.modal(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    expanded: Boolean = false,
    content: @Composable ColumnScope.(NavBackStackEntry) -> Unit,
) {
    // The ViewModel comes from Hilt and supplies the analytics used on stop; content receives the
    // back stack entry so it can read route arguments.
    bottomSheet(route, arguments, deepLinks) { backStackEntry ->
        val model: BottomSheetNavigatorViewModel = hiltViewModel()
        ModalFrame(expanded) {
            content(backStackEntry)
        }
        // Only onStop has an effect beyond logging, sending one "go_back" event each time the
        // sheet stops.
        ComposableLifecycle(
            onStop = {
                Log.d("MODALL", "onStop()")
                model.analytics.logSimpleEvent("go_back")
            },
            onPause = {
                Log.d("MODALL", "onPause()")
            },
            onDispose = {
                Log.d("MODALL", "onDispose()")
            },
        )
    }
}

@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterialNavigationApi::class)
@Composable
fun rememberBottomSheetNavigator(
    animationSpec: AnimationSpec<Float> = SwipeableDefaults.AnimationSpec,
): BottomSheetNavigator {
    // Starting hidden with skipHalfExpanded means the sheet moves straight between hidden and
    // fully expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        animationSpec = animationSpec,
        skipHalfExpanded = true,
    )
    // Keyed on sheetState so the same navigator survives recomposition and is rebuilt only if the
    // state instance changes.
    val navigator = remember(sheetState) {
        BottomSheetNavigator(sheetState)
    }
    return navigator
}
