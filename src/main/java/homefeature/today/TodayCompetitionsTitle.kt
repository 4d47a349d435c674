/*
 * Renders a collapsible competitions section header that is bound to a per-screen state holder
 * from UniversalListViewModel. The holder's pinned LiveData drives a live icon. Its group-flag
 * LiveData, selected by isFavorite, drives the expand/collapse button. A click writes the toggled
 * flag back through setGroup, shows a tooltip describing the new state and logs an analytics
 * event.
 */
package homefeature.today

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.pager.tooltipStateLocal
import com.belderex.core.R2
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.basics.ExpandCollapseButton
import ui.basics.LargeTitle
import ui.universallist.stateNameLocal

@Composable
fun TodayCompetitionsTitle(
    title: String,
    isFavorite: Boolean,
    isOnlyGroup: Boolean = true
) {
    // The name from stateNameLocal picks the state holder this header reads and writes.
    val stateName = stateNameLocal.current
    val viewModel = hiltViewModel<UniversalListViewModel>()
    val stateHolder = viewModel.getScreenState(stateName)
    // Defaults to false until pinned emits, and only controls whether the live icon is shown.
    val isLive by stateHolder.pinned.observeAsState(false)
    // The initial value is read directly from the same LiveData so the first frame shows the
    // stored flag. If no flag is stored yet, it falls back to isFavorite, so favorite sections
    // show as expanded.
    val isExpanded by stateHolder.getFlagLiveData(isFavorite).observeAsState(stateHolder.getFlagLiveData(isFavorite).value ?: isFavorite)
    val tooltipState = tooltipStateLocal.current
    val resources = LocalContext.current.resources

    // On click the new flag is the negation of isExpanded. That value is stored with setGroup and
    // also picks the tooltip text and analytics state. For example, isExpanded false, isOnlyGroup
    // false and isFavorite true give competitions_expanded_favorites and "expanded_all". The live
    // icon fades in normally but is removed at once, because its exit tween lasts zero
    // milliseconds.
    LargeTitle(
        title = title,
        titleContent = {
            AnimatedVisibility(
                visible = isLive,
                enter = fadeIn(),
                exit = fadeOut(tween(0)),
                content = TodayCompetitionsTitleLambda.liveIcon
            )
        },
        onClick = {
            val collapse = !isExpanded
            stateHolder.setGroup(collapse, isFavorite)
            val message =
                if (collapse)
                    if (isOnlyGroup) resources.getString(R2.string.competitions_expanded_only_group)
                    else if (isFavorite) resources.getString(R2.string.competitions_expanded_favorites) else resources.getString(R2.string.competitions_expanded_all)
                else
                    if (isOnlyGroup) resources.getString(R2.string.competitions_collapsed_only_group)
                    else if (isFavorite) resources.getString(R2.string.competitions_collapsed_favorites) else resources.getString(R2.string.competitions_collapsed_all)
            tooltipState.showMessage(message)
            val analyticsTracker = viewModel.analytics
            analyticsTracker.logExpandCardEvent(
                cardType = "competition_matches",
                screenName = analyticsTracker.getCurrentScreenName(),
                state = if (collapse) "expanded_all" else "collapsed_all",
                isFavorite = isFavorite
            )
        },
        subtitle = {
            ExpandCollapseButton(expanded = isExpanded)
        }
    )
}
