/*
 * Shows the legal notice page in a WebView under an app bar, or an error empty state when the
 * device is offline or the main page fails to load. One remembered hasError flag picks between the
 * two: it starts from the offline check, is refreshed each time the screen starts, is set by the
 * WebView client on a main-frame error, and is re-checked when the user triggers the error state's
 * action. Link taps inside the page are handed to another app through an ACTION_VIEW intent and
 * logged as a bounce, so they never navigate the WebView itself.
 */
package homefeature.settings

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.analytics.AppSettings
import app.analytics.Resource
import app.ui.appbar.CyreZaAppBar
import app.emptystate.DataErrorEmptyState
import app.ui.pager.LocalNavController
import com.belderex.homefeature.settings.LegalScreenViewModel
import com.belderex.core.R
import theme.CyreZaTheme
import ui.basics.ComposableLifecycle

/**
 * The lint suppression covers JavaScript being switched on in the update block below.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun LegalScreen(
    navController: NavController = LocalNavController.current.navController,
    viewModel: LegalScreenViewModel = hiltViewModel()
){
    val context = LocalContext.current
    // Starting from the offline check means a device that is offline on first composition never
    // creates the WebView.
    var hasError by remember { mutableStateOf(AppSettings.isOffline(context)) }

    // onStart runs on every return to the screen, so the screen-view event and the offline check
    // both repeat; a device that came back online clears hasError here and the page is built
    // again.
    ComposableLifecycle(
            onStart = {
                viewModel.analytics.trackScreen("legal_notice", viewModel.analytics.getLastOrigin())
                hasError = AppSettings.isOffline(context)
            }
    )

    Scaffold(
            topBar = {
                CyreZaAppBar(
                        navController,
                        stringResource(R.string.legal),
                        showBackButton = true)
            },
            backgroundColor = CyreZaTheme.colors.background,
            content = { innerPadding ->
                Box(
                        modifier = Modifier.padding(innerPadding)
                ) {
                    // Adding a WebView inside AndroidView
                    if(!hasError) {
                        // The factory only creates a bare WebView; settings, client and URL are
                        // applied in update, which Compose runs after creation and again when
                        // state it reads changes.
                        AndroidView(
                                factory = { context ->
                                    WebView(context)
                                },
                                update = { webView ->
                                    webView.settings.javaScriptEnabled = true
                                    webView.webViewClient = object : WebViewClient() {
                                        override fun onReceivedError(
                                                view: WebView?,
                                                request: WebResourceRequest?,
                                                error: WebResourceError?
                                                                    ) {
                                            super.onReceivedError(view, request, error)
                                            // Only a failed main page request replaces the page
                                            // with the error view.
                                            if (request?.isForMainFrame == true) {
                                                // Writing the state recomposes the Box, which drops
                                                // the WebView and shows DataErrorEmptyState in its
                                                // place.
                                                hasError = true
                                            }
                                        }
                                        // Links are opened outside of the WebView
                                        override fun shouldOverrideUrlLoading(
                                                view: WebView?,
                                                url: WebResourceRequest?
                                                                             ): Boolean {
                                            // If no app can handle the link, the exception is
                                            // swallowed, so the tap opens nothing but is still
                                            // logged as a bounce below.
                                            try {
                                                view?.context?.startActivity(
                                                        Intent(Intent.ACTION_VIEW, url?.url))
                                            } catch (e: ActivityNotFoundException) {
                                            }
                                            viewModel.analytics.logBounceApp("bounce_legal_notice")
                                            // Returning true stops the WebView from loading the
                                            // tapped URL itself, so it stays on the legal page.
                                            return true
                                        }
                                    }
                                    webView.loadUrl(viewModel.getLegalUrl())
                                }
                        )
                    } else {
                        // The retry action only re-checks connectivity: online, isOffline gives
                        // false, hasError clears and a new WebView loads the legal URL again;
                        // still offline, the error view stays.
                        DataErrorEmptyState(
                                resource = Resource.error(InternalError(), null),
                                dataErrorAction = { hasError = AppSettings.isOffline(context) }
                                           )
                    }
                }
            }
    )
}
