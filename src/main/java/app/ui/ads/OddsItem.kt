/*
 * Renders one odds card that hosts a banner ad. It gets an ad object from the screen state's ad
 * holder and observes that object's state LiveData. From that state it derives three animated
 * sizes: card elevation, card height and outer vertical padding. Lifecycle callbacks mark the ad
 * ready on create and none on destroy, and a local flag lets the card show content only between
 * start and stop. The observed state then picks the content: the ad's own container view, a
 * shimmer placeholder, or nothing.
 */
package app.ui.ads

import android.widget.FrameLayout
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.models.Odds
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.basics.SquareCard
import ui.basics.ComposableLifecycle
import ui.universallist.stateNameLocal
import theme.AppTheme

/**
 * Composable function to display the odds item content
 * Uses AdManager to create and manage banner ads for odds
 *
 * @param odds The odds data model containing betting information
 * @param adKey The unique identifier for the ad placement
 * @param model UniversalListViewModel for managing screen state, injected by default
 */
@Composable
fun OddsItem(
    odds: Odds,
    adKey: String,
    model: UniversalListViewModel = hiltViewModel(),
) {
    // The screen state is keyed by the name from the stateNameLocal composition local, and the ad
    // holder is taken from that state.
    val visibilityAware = model.getScreenState(stateNameLocal.current)
    val context = LocalContext.current
    val adManager = visibilityAware.getAds()
    // Called on every recomposition with the current theme colors; the odds, adKey, context and
    // dark-theme flag are all passed through to the ad holder.
    val adOdds =
        adManager.getOrCreateOddsAd(
            odds = odds,
            adKey = adKey,
            context = context,
            isDarkTheme = !MaterialTheme.colors.isLight,
            colors = MaterialTheme.colors,
        )

    // Until the LiveData emits, the state reads as EmptyState, so the card shows no content on
    // first composition.
    val adState = adOdds.state.observeAsState(initial = AdState.EmptyState)
    // Elevation is 2dp only when odds.hasShadow is exactly true (null counts as false) and the
    // state is not ErrorState; changes animate rather than jump.
    val topOffset = animateDpAsState(
        if (odds.hasShadow == true && getCardState(adState) != AdState.ErrorState) {
            2.dp
        } else {
            0.dp
        },
    )
    // In MessageState the card collapses to 0dp height; otherwise it takes adOdds.defaultHeight in
    // dp, so a defaultHeight of 120 gives a 120dp card.
    val bottomOffset = animateDpAsState(
        if (getCardState(adState) == AdState.MessageState) {
            0.dp
        } else {
            adOdds.defaultHeight.dp
        },
    )
    // Gives 8dp of vertical padding above and below the card, dropped to 0dp in MessageState along
    // with the height.
    val bottomSpacing = animateDpAsState(
        if (getCardState(adState) == AdState.MessageState) {
            0.dp
        } else {
            8.dp
        },
    )

    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = getBottomSpacingDp(bottomSpacing)),
        contentAlignment = Alignment.TopStart,
    ) {
        // Remembered across recompositions; it is true from create or start until stop, so content
        // is withheld while the owner is stopped.
        var lifecycleEventState by remember { mutableStateOf(false) }
        // onDestroy resets the ad state, undoing the setAdStateReady call made in onCreate.
        ComposableLifecycle(
            onCreate = {
                adOdds.setAdStateReady()
                lifecycleEventState = true
            },
            onStart = { lifecycleEventState = true },
            onStop = { lifecycleEventState = false },
            onDestroy = { adOdds.setAdStateNone() },
        )

        SquareCard(
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .height(getBottomOffsetDp(bottomOffset))
                    .fillMaxWidth()
                    .background(AppTheme.colors.cardBackground),
            elevation = getTopOffsetDp(topOffset),
        ) {
            if (lifecycleEventState) {
                when (getCardState(adState)) {
                    AdState.OverlayState -> {
                        // The factory runs once per AndroidView; if the ad has no container yet,
                        // an empty FrameLayout is used, and it is not replaced later because no
                        // update block is given.
                        AndroidView(
                            factory = { context ->
                                adOdds.container ?: FrameLayout(context)
                            },
                            modifier = Modifier.fillMaxHeight(),
                        )
                    }

                    // ErrorState shows the loading shimmer rather than an error message; it is
                    // also the only state that removes the elevation.
                    AdState.ErrorState -> {
                        OddsLoadingShimmer()
                    }

                    // EmptyState leaves the card blank at its full default height.
                    AdState.EmptyState -> {
                    }

                    else -> {
                        // Any other state, including MessageState, gets an empty centered box.
                        Box(
                            modifier = Modifier.fillMaxHeight(),
                            contentAlignment = Alignment.Center,
                        ) {}
                    }
                }
            }
        }
    }
}

/**
 * These helpers only read the State value; because the read happens during composition, the caller
 * recomposes when the value changes.
 */
private fun getCardState(adState: State<AdState>): AdState {
    return adState.value
}

private fun getTopOffsetDp(topOffset: State<Dp>): Dp {
    return topOffset.value
}

private fun getBottomOffsetDp(bottomOffset: State<Dp>): Dp {
    return bottomOffset.value
}

private fun getBottomSpacingDp(bottomSpacing: State<Dp>): Dp {
    return bottomSpacing.value
}
