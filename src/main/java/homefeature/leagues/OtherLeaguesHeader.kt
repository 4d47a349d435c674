/*
 * Renders the "other leagues" header: a plain title row followed by a large clickable title that
 * expands or collapses every group on the current screen at once. The expanded flag lives in
 * per-screen state fetched from the view model for the screen name given by the composition local,
 * and the UI observes it as LiveData. Each click writes the inverted flag back, shows a tooltip
 * message and logs an analytics event.
 */
package homefeature.leagues

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.core.R
import homefeature.today.TodayCompetitionsTitle
import ui.basics.ExpandCollapseButton
import ui.basics.LargeTitle
import app.ui.pager.LocalTooltipState as LocalTooltipStateHolder
import ui.universallist.stateNameLocal as LocalScreenNameProvider
import com.belderex.ui.universal_list.UniversalListViewModel

@Composable
internal fun OtherLeaguesHeader() {
    TodayCompetitionsTitle(stringResource(R.string.other_leagues), false)
    val screenName = LocalScreenNameProvider.current
    val vm: UniversalListViewModel = hiltViewModel()
    // remember fetches the screen state once and reuses it across recompositions.
    val screenState = remember { vm.getScreenState(screenName) }
    // Reads false until the LiveData emits its first value.
    val isExpanded by screenState.getFlagLiveData(false).observeAsState(false)
    val tooltipState = LocalTooltipStateHolder.current
    // Resources are captured here because onClick is not composable, so stringResource cannot be
    // called inside it.
    val resources = LocalContext.current.resources

    // The click inverts the last observed isExpanded: false gives true, the all_leagues_expanded
    // message and the "expanded_all" label.
    LargeTitle(
        title = stringResource(R.string.other_leagues),
        onClick = {
            // Toggles all groups, announces the new state and reports it
            val newValue = !isExpanded
            screenState.setGroup(newValue, false)
            tooltipState.showMessage(
                resources.getString(
                    if (newValue) R.string.all_leagues_expanded else R.string.all_leagues_collapsed
                )
            )
            val analytics = vm.analytics
            analytics.logExpandCardEvent(
                "association_competitions",
                analytics.getCurrentScreenName(),
                if (newValue) "expanded_all" else "collapsed_all"
            )
        },
        subtitle = {
            ExpandCollapseButton(expanded = isExpanded)
        }
    )
}
