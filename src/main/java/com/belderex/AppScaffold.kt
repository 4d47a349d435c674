/*
 * AppScaffold builds the root Compose tree of the app: it creates one nav controller, adds the
 * bottom sheet navigator and a chrome navigator to it, and makes shared UI state holders that it
 * passes to every child through composition locals. It also caps the font scale, folds it into the
 * density, and derives a side padding from the screen width. On each destination change it hides
 * the tooltip and clears the animation store. Deep link and notification data from the view model
 * are opened once the graph exists. Overlays are stacked above the sheet and scaffold in a single
 * Box.
 */
package com.belderex

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import app.deeplink.DeepLinkHandler
import kotlinx.coroutines.flow.first
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.navigation.compose.rememberNavController
import alarm.dialog.rememberBottomSheetNavigator
import app.bannerad.CyreZaBottomNavigation
import app.bannerad.CyreZaNavHost
import app.lazylist.AnalyticsDebugView
import app.lazylist.AnimationOverlay
import app.lazylist.AnimationStore
import app.lazylist.FrameRateCounter
import app.lazylist.LocalAnimationStore
import app.lazylist.LocalStringEventBus
import app.lazylist.StringEventBus
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.navigation.material.ModalBottomSheetLayout
import ui.basics.CyreZaSnackbar
import app.ui.overlay.PremiumOverlay
import app.ui.pager.LocalNavController
import app.ui.pager.LocalSidePadding
import app.ui.pager.LocalSnackbarController
import app.ui.pager.LocalTooltipPositionStore
import app.ui.pager.LocalTooltipState
import app.ui.pager.NavControllerHolder
import app.ui.pager.SnackbarController
import app.ui.pager.TooltipPositionStore
import app.ui.pager.TooltipState
import com.example.notificationfeature.notifications.InAppNotification
import popup.showUniversalPopup

@OptIn(ExperimentalMaterialNavigationApi::class)
@Composable
fun AppScaffold(
    viewModel: CyreZaActivityViewModel
) {
    val navController = rememberNavController()

    val cyreZaBottomSheetNavigator = rememberBottomSheetNavigator()
    // The bottom sheet navigator is registered on the controller that CyreZaNavHost uses, so
    // sheet destinations can be resolved.
    navController.navigatorProvider.addNavigator(cyreZaBottomSheetNavigator)
    // The cast throws if the composition is hosted by any other context; the activity is needed
    // for its intent counter and for the chrome navigator.
    val activity = LocalContext.current as CyreZaActivity
    val scope = rememberCoroutineScope()
    // addNavigator runs on every recomposition, while remember keyed on navController keeps
    // handing it the same navigator instance.
    navController.navigatorProvider.addNavigator(remember(navController) { viewModel.chromeNavigator(activity, scope, navController) })

    // These holders are created once, when AppScaffold enters composition, and survive
    // recomposition; children reach them only through the locals provided below.
    val tooltipState = remember { TooltipState() }
    val snackbarController = remember { SnackbarController() }
    val navControllerHolder = remember { NavControllerHolder().withNavController(navController) }
    val animationStore = remember { AnimationStore() }
    val stringEventBus = remember { StringEventBus() }
    val tooltipPositionStore = remember { TooltipPositionStore() }


    // The constant key adds the listener a single time, so every destination change hides any open
    // tooltip and empties the animation store before the new screen shows.
    LaunchedEffect(key1 = "init") {
        navController.addOnDestinationChangedListener { _, _, _ ->
            tooltipState.hide()
            animationStore.clear()
        }
    }

    // Opens the deep link the activity's intent carried once the NavHost has its graph and has
    // handled its own start (a tapped notification); it is cleared afterwards. Each new intent to
    // the running activity (a link, a tapped notification) runs it again.
    LaunchedEffect(navController, activity.intentCount.intValue) {
        // Suspends until the back stack emits its first entry, which needs the graph that
        // CyreZaNavHost sets.
        navController.currentBackStackEntryFlow.first()
        // Waits for one frame to be produced before any navigation is issued.
        withFrameNanos { }
        viewModel.getSelectedUri()?.let { DeepLinkHandler.handleUri(navController, it) }
        // Blank notification data is mapped to null, so the navigator is only called with a
        // non-blank payload; a URI, if present, is opened before it.
        viewModel.getNotificationData().ifBlank { null }?.let { viewModel.notificationNavigator.navigate(activity, navController, it) }
        // Clearing runs even when nothing was opened, so data already handled is not opened again
        // when the next intent changes the key.
        viewModel.clearNotification()
    }

    val density = LocalDensity.current

    // Font scales above the limit only keep 30% of their increase over the limit
    val fontScaleLimit = 1.35f
    val fontScale =
        if (density.fontScale > fontScaleLimit) {
            fontScaleLimit + (density.fontScale - fontScaleLimit) * 0.3f
        } else {
            density.fontScale
        }

    // Multiplying by the capped scale makes dp sizes grow with the font too: a density of 2.75
    // with font scale 1.2 gives 3.3.
    val newDensity = density.density * fontScale
    Log.d("DENSITYY", " ${density.fontScale}  || density: ${density.density} x $fontScale => $newDensity")


    // Example: fontScale 2.0 exceeds the limit and becomes 1.35 + 0.65 * 0.3 = 1.545, while 1.2 is kept
    // as is.
    val myDensity = remember(newDensity, fontScale) { Density(newDensity, fontScale) }

    // The width is taken in the adjusted density, so large fonts shrink it: 1080 px at density 3.3
    // is about 327 dp.
    val screenWidth =
        with(myDensity) {
            val context = LocalContext.current
            // Read so that a configuration change the activity handles itself (a rotation)
            // recomposes this and measures the new width.
            LocalConfiguration.current
            context.resources.displayMetrics.widthPixels.toDp()
        }

    // Wide screens center a 560 dp column: at 800 dp each side gets (800 - 560) / 2 = 120 dp,
    // while at 580 dp the half-gap of 10 dp is raised to the 16 dp minimum.
    val sidePadding by remember(screenWidth) {
        derivedStateOf {
            if (screenWidth < 560.dp) {
                0.dp
            } else {
                max((screenWidth - 560.dp) / 2, 16.dp)
            }
        }
    }

    // Every child below measures with myDensity rather than the system density, so text and dp
    // values all use the capped font scale.
    CompositionLocalProvider(
        LocalDensity provides myDensity,
        LocalTooltipState provides tooltipState,
        LocalNavController provides navControllerHolder,
        LocalAnimationStore provides animationStore,
        LocalStringEventBus provides stringEventBus,
        LocalSidePadding provides sidePadding,
        LocalSnackbarController provides snackbarController,
        LocalTooltipPositionStore provides tooltipPositionStore
    ) {
        // Children of this Box draw in order, so each overlay after the sheet layout is painted on
        // top of it.
        Box(
            modifier =
                Modifier.fillMaxHeight(),
        ) {
            // The sheet background is transparent, so sheet destinations draw their own surface
            // over a 32% black scrim.
            ModalBottomSheetLayout(
                cyreZaBottomSheetNavigator,
                sheetElevation = 0.dp,
                sheetBackgroundColor = Color.Transparent,
                scrimColor = Color.Black.copy(alpha = 0.32f),
            ) {
                val backgroundColor = MaterialTheme.colors.background
                Scaffold(
                    bottomBar = {
                        CyreZaBottomNavigation(navController, viewModel)
                    },
                    backgroundColor = backgroundColor,
                ) { paddingValues ->
                    Box(
                        modifier = Modifier.padding(paddingValues).fillMaxHeight(),
                    ) {
                        CyreZaNavHost(
                            navController,
                            model = viewModel,
                        )
                        CyreZaSnackbar(Modifier.align(Alignment.BottomCenter))
                    }
                }

                val context = LocalContext.current
                // Logs every back press this handler receives; the activity is finished only when
                // no bottom sheet is visible, and otherwise nothing more happens here.
                BackHandler {
                    viewModel.analytics.logEvent("go_back")
                    // Handle back navigation

                    if (!cyreZaBottomSheetNavigator.navigatorSheetState.isVisible) {
                        (context as? AppCompatActivity)?.finish()
                    }
                }
            }

            AnimationOverlay()
            showUniversalPopup()

            InAppNotification()

            AnalyticsDebugView()

            FrameRateCounter()

            // The scrim stays hidden until the LiveData emits true; it then covers everything
            // drawn before it, but the premium overlay and update manager below still draw above
            // it.
            val showScrim by snackbarController.visibility.observeAsState(false)
            if (showScrim) {
                Box(
                    modifier = Modifier.background(Color.Black).fillMaxSize()
                )
            }

            // Remembered, so the same lambda instance is passed to PremiumOverlay on every
            // recomposition; it shows a message only while force premium is on.
            val checkForcePremium: () -> Unit = remember {
                {
                    if (viewModel.premiumManager.isForcePremium()) {
                        tooltipState.showMessage("\u2b50\ufe0f Force premium is enabled \u2b50\ufe0f")
                    }
                }
            }
            // Checks once when AppScaffold enters composition; after that, the check runs again
            // whenever PremiumOverlay reports a premium change.
            LaunchedEffect("") {
                checkForcePremium()
            }
            PremiumOverlay(onPremiumChanged = checkForcePremium)

            InAppUpdateManager(viewModel, tooltipState)
        }
    }
}
