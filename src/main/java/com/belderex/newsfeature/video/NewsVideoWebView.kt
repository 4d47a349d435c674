/*
 * Shows a black full-size video area that, once the view model reports video data, hosts the view
 * model's WebView inside a FrameLayout, and otherwise shows VideoDataError with a close action.
 * While video is shown, it collects full-screen, PIP and orientation state from the view model and
 * sheet visibility from the BottomSheetNavigator. A LaunchedEffect keyed on all of these sets the
 * activity's requested orientation and the PIP controller's enabled flag. RichTextModalSheet
 * callbacks then adjust orientation and PIP when the sheet is dismissed or onDurchgestrichen
 * fires.
 */
package com.belderex.newsfeature.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.PrimaryResIds
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import navigation.LocalNavBackStackEntry
import richtext.RichTextModalSheet
import webview.prepareWebView

@OptIn(ExperimentalMaterialNavigationApi::class)
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "SourceLockedOrientationActivity")
@Composable
fun NewsVideoWebView(
    viewModel: NewsVideoViewModel = hiltViewModel()
) {

    // The cast throws ClassCastException if the composition's context is not an Activity. The
    // activity is needed to set requestedOrientation below.
    val activity = LocalContext.current as Activity
    // Used only to look up the BottomSheetNavigator whose sheet visibility feeds the effect.
    val navController = LocalNavBackStackEntry.current.navController

    Box(
        modifier = Modifier.background(Color.Black)
            .fillMaxSize()
    ) {

        // Starts at false before the flow emits, so the error view is shown first and is replaced
        // once hasVideoData emits true.
        val toBeTracked by viewModel.hasVideoData.collectAsState(false)

        if (toBeTracked) {

            AndroidView(
                factory = {

                    FrameLayout(it).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // The factory runs when the AndroidView is created, so the WebView is
                        // fetched, prepared and attached on entry into this branch. With no update
                        // block, later state changes never touch it.
                        val view = viewModel.getWebView(it)
                        prepareWebView(view)
                        this.addView(view)
                    }
                },
                modifier = Modifier.background(Color.Black)
                    .fillMaxSize()
            )

            val fullScreen by viewModel.isFullScreen.collectAsState(false)

            val isInPIP by viewModel.isInPip.collectAsState(false)

            // Read from resources, so its value follows resource qualifiers. When true,
            // orientation is left to the system and the phone rules below are skipped.
            val isTablet = booleanResource(
                id = PrimaryResIds.resId
            )

            // Without an initial value, collectAsState() applies only to a StateFlow, so this
            // starts from its current value.
            val screenOrientation by viewModel.screenOrientation.collectAsState()

            val bottomSheetNavigaor: BottomSheetNavigator = navController.navigatorProvider
                .getNavigator(BottomSheetNavigator::class.java)
            // The derived state turns sheet visibility into a key of the effect, so opening or
            // closing the sheet restarts it.
            val isModalOpen by remember {
                derivedStateOf {
                    bottomSheetNavigaor.navigatorSheetState.isVisible
                }
            }

            // Phones follow the player: landscape only while full screen, not in PIP and no sheet is open
            LaunchedEffect(
                fullScreen,
                isInPIP,
                isTablet,
                screenOrientation,
                isModalOpen,
                block = {
                    Log.d(
                        "VIDEO_",
                        "$isTablet, $fullScreen, $isInPIP, $isModalOpen"
                    )
                    if (isTablet) {
                        // On tablets orientation is released whatever the other keys are.
                        activity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    } else {
                        if (fullScreen && !isInPIP && !isModalOpen) {
                            // Example: fullScreen true, isInPIP false, sheet hidden, orientation
                            // ReversedLandscape gives REVERSE_LANDSCAPE. Any other
                            // screenOrientation value gives LANDSCAPE.
                            if (screenOrientation == NewsVideoViewModel.ScreenOrientation.ReversedLandscape) {
                                activity.requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                Log.d("VIDEO_", "Reversed Landscape")

                            } else {
                                activity.requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                Log.d("VIDEO_", "Landscape")
                            }

                        } else {
                            // Opening the sheet while full screen restarts the effect with
                            // isModalOpen true, which lands here and rotates back to portrait.
                            activity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            Log.d("VIDEO_", "Portrait")
                        }
                    }

                    if (!isInPIP) {
                        // PIP stays enabled exactly while not in PIP, on phones and tablets alike,
                        // because every key change reruns this step.
                        viewModel.pipController.setEnabled(
                            true
                        )
                    } else {
                        viewModel.pipController.setEnabled(
                            false
                        )
                    }
                }
            )
            // onDismissed only resets tablets, since phones are handled by the effect via
            // isModalOpen. The setEnabled(false) in onDurchgestrichen holds only until the effect
            // next runs with isInPIP false.
            RichTextModalSheet(
                onDismissed = {
                    if (isTablet) {
                        activity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }
                },
                onDurchgestrichen = {
                    if (!isTablet) {
                        activity.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    viewModel.pipController.setEnabled(
                        false
                    )
                }
            )
        } else {
            // Also shown before hasVideoData first emits. Closing is delegated entirely to the
            // view model.
            VideoDataError(
                closeVideo = { viewModel.closeVideo() }
            )
        }
    }
}
