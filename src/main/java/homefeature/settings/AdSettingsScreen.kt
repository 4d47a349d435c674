/*
 * Shows the ad settings screen: a scaffold with a back-enabled app bar over a lazy list holding a
 * header block and a single switch row for showing odds. The switch reads the view model's
 * oddsVisible LiveData and sends taps back through setShowOdds, so the model is the only source of
 * the switch state. A page impression is logged each time the screen's onResume callback runs.
 */
package homefeature.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.ResourceIdTable
import com.belderex.homefeature.settings.AdSettingsScreenViewModel
import androidx.navigation.NavController
import app.ui.appbar.CyreZaAppBar
import ui.basics.ComposableLifecycle
import theme.CyreZaTheme
import locals.LocalDp
import app.ui.pager.LocalNavController

/**
 * By default, the nav controller is the current one and the model is a Hilt view model
 * scoped to the current back stack entry.
 */
@Composable
internal fun AdSettingsScreen(
    navController: NavController = LocalNavController.current.navController,
    model: AdSettingsScreenViewModel = hiltViewModel()
) {
    // Logs under "ad_free_settings" with the analytics' last recorded origin, once per onResume
    // rather than once per composition, so recompositions add no extra impressions.
    ComposableLifecycle(onResume = {
        model.analytics.let { it.logPageImpression("ad_free_settings", it.getLastOrigin()) }
    })

    Scaffold(
        topBar = {
            CyreZaAppBar(
                navController = navController,
                title = stringResource(ResourceIdTable.adSettingsTitle),
                showBackButton = true
            )
        },
        backgroundColor = CyreZaTheme.colors.background,
    ) { padding ->
        Box(
            modifier = Modifier.padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = LocalDp.current.horizontalPadding)
            ) {
                item {
                    // Static header content from AdSettingsComposables, invoked with this item's
                    // LazyItemScope as receiver.
                    AdSettingsComposables.adSettingsLambda.invoke(this) }
                item {
                    // Starts as false until the LiveData emits, so the switch first draws
                    // unchecked and recomposes on each emitted value.
                    val oddsVisible = model.oddsVisible.observeAsState(false)

                    // The tapped value goes only to setShowOdds; the switch flips on screen only
                    // once the model pushes the new value through oddsVisible.
                    SettingsListItem(
                        title = stringResource(ResourceIdTable.showOddsLabel),
                        switchChecked = oddsVisible.value,
                        showChevron = false,
                        onClick = {
                            model.setShowOdds(it)
                        }
                    )
                }
            }
        }
    }
}
