/*
 * Shows a scrollable list of push groups from the view model's LiveData, each row with a name and
 * a logo, and navigates to a team-activation deep link when a row is tapped. Analytics share the
 * "all_pushgroups" key: the screen is reported on resume, scroll depth is tracked through the same
 * list state the LazyColumn uses, and a tap records that key as the last origin before navigating.
 */
package homefeature.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belderex.core.AppUrls
import app.lazylist.DeepLinks
import com.belderex.core.R
import app.lazylist.TrackScrollDepth
import app.ui.appbar.CyreZaAppBar
import app.ui.pager.LocalNavController as localNavController
import locals.LocalDp as localDp
import com.belderex.homefeature.settings.ChooseLeagueScreenViewModel
import ui.basics.autoInvertUrl as AutoInvertUrl
import ui.basics.ComposableLifecycle as LifecycleEffect

@Composable
fun ChooseLeagueScreen(
    navController: NavController = localNavController.current.navController,
    model: ChooseLeagueScreenViewModel = hiltViewModel()
)
{
    // The initial empty list renders no rows until the LiveData emits, and each later emission
    // recomposes the list.
    val pushGroups by model.leagues.observeAsState(emptyList())

    // Reports the screen view to analytics
    LifecycleEffect(
        onResume = {
            val analyticsTracker = model.analytics
            analyticsTracker.trackScreen("all_pushgroups", analyticsTracker.getLastOrigin())
        }
    )

    // One remembered state is passed to both TrackScrollDepth and the LazyColumn, so the tracked
    // depth follows the real scroll position.
    val listState = rememberLazyListState()

    TrackScrollDepth(listState, "all_pushgroups")

    Scaffold(
        topBar = {
            CyreZaAppBar(
                navController,
                stringResource(R.string.settings_choose_league),
                showBackButton = true
            )
        }
    ) {
        // The Scaffold's inner padding keeps the first row below the top bar.
        LazyColumn(
            modifier = Modifier.padding(it),
            state = listState,
            contentPadding = PaddingValues(localDp.current.horizontalPadding, 16.dp),
        ) {
            val list = pushGroups

            itemsIndexed(
                list
            ) { index, item ->
                val title = item.name
                // The logo is requested at size 64 and wrapped by AutoInvertUrl before being used
                // as the image model.
                val imageUrl = AutoInvertUrl(
                    AppUrls.getPushGroupLogoUrl(item.id, 64)
                )

                // index != 0 leaves the first row without a divider, so three items draw dividers
                // on rows 1 and 2 only. The click sets the last origin before navigating, so it is
                // stored before the next screen opens.
                SettingsListItem(
                    title = title,
                    model = imageUrl,
                    showDivider = index != 0,
                    onClick = {
                        val analyticsTracker = model.analytics
                        analyticsTracker.setLastOrigin("all_pushgroups")
                        navController.navigate(DeepLinks.activateTeamsPath(item.id, item.name))
                    }
                )
            }

        }
    }
}
