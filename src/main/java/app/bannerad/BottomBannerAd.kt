/*
 * Shows a bottom banner area that follows the ad library's live state: a shimmering placeholder
 * while the state is empty, the ad view once it is shown, and an optional close button that opens
 * the remove-ads screen. On each recomposition, the width measured from the banner area is
 * reported back to the ad library as a wide-enough flag. Between resume and pause, the composable
 * observes banner availability, and each value is passed to viewedCallback. That callback books
 * CPM revenue, makes a random draw against a remotely configured probability to toggle the close
 * button, and logs an impression.
 */
package app.bannerad

import android.util.Log
import android.widget.FrameLayout
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import ads.aatkit.AdLibraryService
import ads.aatkit.AdState
import coil.compose.rememberAsyncImagePainter
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.RemoteConfig
import com.belderex.navigation.BottomBannerAdViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import destinations.RemoveAdsDestination
import app.ui.ads.applyShimmer
import eu.cyreza.cyreza_wm.R
import java.util.Random
import ui.basics.ComposableLifecycle as OnLifecycleEvent
import app.ui.pager.LocalNavController as LocalAppNavigation
import theme.AppTheme
import util.removeFromParent

@Composable
fun BottomBannerAd(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    model: BottomBannerAdViewModel = hiltViewModel(),
    navController: NavController = LocalAppNavigation.current.navController
) {
    val adLibraryService = AdLibraryService
    // The LiveData's current value is the initial state, so the first composition already reflects
    // the library's state instead of null.
    val adLibData = adLibraryService.adStateLive.observeAsState(adLibraryService.adStateLive.value)
    val density = LocalDensity.current
    // Width stays 0 until onSizeChanged reports a size, and at 0 isWideEnough returns false.
    val width = remember { mutableStateOf(0) }

    // Tells the ad library whether the measured width leaves room beside a 320dp banner
    adLibraryService.setScreenWideEnough(
        isWideEnough(
            width.value,
            with(density) { 320.dp.roundToPx() },
            with(density) { 26.dp.roundToPx() }
        )
    )

    // The observer is added on resume and all observers of this owner are removed on pause;
    // without the removal, each resume would add another lambda and one availability change would
    // trigger viewedCallback several times.
    OnLifecycleEvent(
        onResume = {
            adLibraryService.bannerAvailable
                .observe(lifecycleOwner) { viewed ->
                    viewedCallback(model, viewed)
                }
        },
        onPause = {
            adLibraryService.bannerAvailable.removeObservers(lifecycleOwner)
        }
    )

    // Every state except IdleState makes the area visible, including EmptyState, which shows the
    // placeholder.
    val adAvailable = adLibData.value != AdState.IdleState

    AnimatedVisibility(
        visible = adAvailable,
        modifier = Modifier
            .onSizeChanged { width.value = it.width }
            .fillMaxWidth()
    ) {
        val context = LocalContext.current
        // The FrameLayout is remembered so one container view survives recompositions, and ad
        // views are moved in and out of it.
        val adViewContainer = remember { mutableStateOf(FrameLayout(context)) }
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(320.dp)
                    .height(53.dp)
            ) {
                val adState = adLibData.value
                // Any other non-idle state besides EmptyState and Show leaves this 320x53dp box
                // empty.
                if (adState is AdState.EmptyState) {
                    // Shimmering placeholder with three dots while the banner loads
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(30.dp)
                            .clip(CircleShape)
                            .alpha(0.16F)
                            .background(MaterialTheme.colors.primary)
                            .applyShimmer(AppTheme.colors.shimmer, 1000),
                        contentAlignment = Alignment.Center
                    ) {
                        Row {
                            repeat(3) {
                                Box(
                                    modifier = Modifier
                                        .padding(1.dp)
                                        .size(4.dp)
                                        .clip(CircleShape)
                                        .background(MaterialTheme.colors.surface)
                                )
                            }
                        }
                    }
                } else if (adState is AdState.Show) {
                    // The factory builds the container once, and update re-attaches the current ad
                    // whenever the observed state recomposes this view. removeFromParent must run
                    // before addView because an Android View with a parent cannot be added
                    // elsewhere.
                    AndroidView(
                        factory = {
                            val ad = (adLibData.value as AdState.Show).ad
                            adViewContainer.value.removeAllViews()
                            removeFromParent(ad)
                            adViewContainer.value.addView(ad, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                            adViewContainer.value
                        },
                        update = {
                            val adview = adLibData.value
                            if (adview is AdState.Show) {
                                val ad = adview.ad
                                // A Show state whose ad is null leaves whatever the container
                                // already holds.
                                if (ad != null) {
                                    adViewContainer.value.removeAllViews()
                                    removeFromParent(ad)
                                    adViewContainer.value.addView(ad, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                                }
                            }
                        }
                    )
                }
            }

            // Stays false until the library emits a value, so the button starts hidden.
            val showCloseButton by adLibraryService.oddsVisibleState.observeAsState(false)
            if (showCloseButton) {
                // The clickable comes before the padding, so the padding is part of the tap area,
                // and the grey 24dp square is anchored to the top-right corner of the full-width
                // box.
                Box(
                    modifier = Modifier
                        .clickable { navController.navigate(RemoveAdsDestination.createRoute()) }
                        .padding(horizontal = 1.dp)
                        .align(Alignment.TopEnd)
                        .background(Color(0xFFD8D8D8))
                        .size(24.dp)
                ) {
                    Image(
                        painter = rememberAsyncImagePainter(R.drawable.ic_close),
                        contentDescription = "close ad",
                        modifier = Modifier.fillMaxSize(),
                        colorFilter = ColorFilter.tint(Color(0xFF646464))
                    )
                }
            }
        }
    }
}

private fun viewedCallback(
    viewModel: BottomBannerAdViewModel,
    viewed: Boolean?
) {
    // A null value makes viewed!! throw, and the catch below logs and records it like any other
    // failure.
    try {
    if (viewed!!) {
        val svc = AdLibraryService
        // Setting availability back to false stops one view from being counted again; the observer
        // then receives false and skips this branch.
        svc.bannerAvailable.setValue(false)
        val cpm = viewModel.remoteConfigService.getDouble(
            "adjust_cpm_ad_banner_viewed"
        )
        viewModel.adjustService.accumulateRevenue(
            cpm
        )
        val odds = viewModel.remoteConfigService.getDouble(
            "show_x_promo_on_banner"
        )
        // nextFloat is in [0, 1), so odds of 0 never pass, odds of 1 always pass, and with odds
        // 0.25 a draw of 0.1 passes while 0.4 fails. The returned flag, not the draw, is what gets
        // logged as hasXPromo.
        val draw = Random().nextFloat()
        val visible = svc.setOddsVisibleIfEnabled(draw < odds)
        viewModel.analytics.logAdEvent("impression", "banner", hasXPromo = visible)
    }
    } catch (e: Exception) {
        // The message, or a fixed placeholder when it is null, goes to logcat, and then the
        // exception is also sent to Crashlytics.
        e.message?.let { Log.w("TAG", it) } ?: Log.w("TAG", "NULL MESSAGE")
        e.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

/**
 * Needs spare room larger than two pads, one per side, with all values in pixels. At density 3,
 * the threshold is 960 and the pad is 78, so a width of 1080 leaves 120, which is not over 156 and
 * returns false; a width of 1200 leaves 240 and returns true.
 */
private fun isWideEnough(width: Int, threshold: Int, padDp: Int): Boolean {
    return (width - threshold) > 2 * padDp
}
