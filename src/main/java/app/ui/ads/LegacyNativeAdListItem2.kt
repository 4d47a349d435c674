/*
 * Renders one ad slot in a list. It looks up the screen state named by stateNameLocal, gets or
 * creates the ad manager for adKey, and observes that manager's LiveData state. A fixed 300 by 250
 * dp surface-coloured box in the centre then shows one of four things: a shimmer, the native ad
 * view, nothing, or a message text. The manager is set ready when the hosting lifecycle starts and
 * set to none when it stops.
 */
package app.ui.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import ui.basics.ComposableLifecycle
import theme.CyreZaTheme
import com.belderex.core.ResourceIdTable
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.stateNameLocal

@Composable
fun LegacyNativeAd(
    adKey: String,
    model: UniversalListViewModel = viewModel()
) {
    // The screen state is picked by the name that the enclosing list provides through the
    // stateNameLocal composition local.
    val state = model.getScreenState(stateNameLocal.current)
    // This runs on every recomposition with the same adKey, so the lookup has to hand back a
    // manager for that key each time.
    val mgr = state.getAds().getOrCreateDefaultAd(adKey)
    // Until the LiveData emits, MessageState is used, so the first frame falls into the else
    // branch and shows the message text.
    val adState by mgr.state.observeAsState(initial = AdState.MessageState)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
    ) {

        // The lifecycle hooks drive the manager's state from outside the when block below, so they
        // run whatever the current adState is.
        ComposableLifecycle(
            onStart = { mgr.setAdStateReady() },
            onStop = { mgr.setAdStateNone() }
        )

        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .width(300.dp)
                .height(250.dp)
                .background(CyreZaTheme.colors.surface),
            contentAlignment = Alignment.Center
        ) {
            when (adState) {
                AdState.ErrorState -> {
                    // The shimmer is given an adHeight of 300, while the box around it is 250 dp
                    // tall.
                    ShowAdShimmer(adHeight = 300)
                }
                AdState.NativeState -> {
                    // This passes the manager's loadedAd with the `!!` assertion and true for
                    // useMainImage.
                    NativeAdContainer(mgr.loadedAd!!, mgr, true)
                }
                AdState.EmptyState -> Unit
                else -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = stringResource(ResourceIdTable.adMessage))
                    }
                }
            }
        }
    }
}
