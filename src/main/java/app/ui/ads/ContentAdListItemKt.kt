/*
 * Renders one content ad slot in a list. It gets or creates the slot's ad state from the screen
 * state's ad store, keyed by adKey, and observes that state's AdState to draw a blank text, a
 * shimmer, an Android view container, a native ad or a message. Lifecycle callbacks mark the slot
 * ready or none and track whether the screen is resumed. An effect resumes the ad only while the
 * screen is resumed, the slot's pager page is current and the slot is within bounds; otherwise it
 * pauses the ad. A debug dialog appears while a shared preference flag is on.
 */
@file:JvmName("ContentAdListItemKt")

package app.ui.ads

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.R
import com.belderex.core.models.CyreZaContentAd
import app.analytics.booleanPreference
import ui.basics.ComposableLifecycle as OnLifecycleEvent
import ui.basics.WithinBounds
import app.ui.pager.CurrentPageLocal as LocalCurrentPage
import app.ui.pager.PagerIndexLocal as LocalPage
import theme.AppTheme
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.stateNameLocal

@Composable
fun ContentAd(ad: CyreZaContentAd, adKey: String, model: UniversalListViewModel = hiltViewModel()) {
    // The screen state is looked up by the state name from the stateNameLocal composition local.
    val screenState = model.getScreenState(stateNameLocal.current)
    // A null top or bottom margin on the ad falls back to 0 dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = (ad.marginTop ?: 0).dp, bottom = (ad.marginBottom ?: 0).dp)
    ) {
        // The isVisible flag from WithinBounds feeds the resume or pause decision below.
        WithinBounds(maxHeight = ad.height.dp) { isVisible ->
            // show ad
            val context = LocalContext.current
            // Dark mode is passed as the inverse of the Material light flag.
            val state = screenState.getAds().getOrCreateAd(adKey, ad, context, !MaterialTheme.colors.isLight)
            // Until the LiveData emits a value, the slot shows the message state.
            val adState by state.state.observeAsState(AdState.MessageState)
            val darkMode = !MaterialTheme.colors.isLight
            // This starts false, so the ad stays paused until the first onResume.
            var isResumed by remember { mutableStateOf(false) }
            // Pauses immediately on lifecycle pause without waiting for the effect below to rerun.
            // Leaving the screen marks the slot as gone, so the AdManager may release it.
            OnLifecycleEvent(
                onCreate = { state.setAdStateReady() },
                onDispose = { state.setAdStateNone() },
                onResume = { isResumed = true },
                onPause = {
                    isResumed = false
                    state.pause()
                }
            )
            // For example, page index 2 while the pager's current page is 1 gives false, which
            // pauses the ad.
            val isCurrentPage = LocalPage.current == LocalCurrentPage.current
            // Keep the ad running only while it is visible on the current page and the screen is resumed
            LaunchedEffect(isCurrentPage && isVisible, adState == AdState.EmptyState, isResumed) {
                if (isResumed && isCurrentPage && isVisible) {
                    state.resume()
                    screenState.getAds().getOrCreateAd(adKey, ad, context, darkMode)
                } else {
                    state.pause()
                }
            }
            // A width of -1 fills the available width; any other value is a fixed width, so 320
            // gives 320 dp.
            val widthModifier = if (ad.width == -1) Modifier.fillMaxWidth() else Modifier.width(ad.width.dp)
            Box(
                modifier = widthModifier.then(
                    Modifier
                        .align(Alignment.Center)
                        .height(ad.height.dp)
                        .background(AppTheme.colors.adBackground)
                ),
                contentAlignment = Alignment.Center
            ) {
                when (adState) {
                    AdState.EmptyState -> Text(text = "", style = MaterialTheme.typography.body1)
                    // Error and placeholder states both show a shimmer at the ad's height.
                    AdState.ErrorState, AdState.PlaceholderState -> ShowAdShimmer(ad.height)
                    AdState.ContainerState -> AndroidView(
                        factory = { state.container ?: FrameLayout(it) },
                        modifier = Modifier.fillMaxSize()
                    )
                    // Nothing is drawn when no ad is loaded. The third argument is height above
                    // 100, so 250 passes true and 90 passes false.
                    AdState.NativeState -> state.loadedAd?.let {
                        NativeAdContainer(it, state, ad.height > 100)
                    }
                    AdState.OverlayState -> AndroidView(
                        factory = { state.container ?: FrameLayout(it) },
                        modifier = Modifier.fillMaxSize()
                    )
                    AdState.MessageState -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = stringResource(R.string.content_ad_message))
                    }
                }
            }
            // The flag comes from the DEBUG_CONTENT_AD_DEBUG preference and defaults to false.
            val showDebug by model.sharedPreferences
                .booleanPreference("DEBUG_CONTENT_AD_DEBUG", false)
                .observeAsState(false)
            if (showDebug) {
                DebugContentAdDialog(state)
            }
        }
    }
}
