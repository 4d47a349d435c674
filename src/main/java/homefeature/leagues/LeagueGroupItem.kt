/*
 * Renders an association card whose header expands or collapses a list of competition rows, each
 * with swipe actions and a favorite star. LeagueGroupItem gets a shared screen-state controller
 * under the key "all_competitions" and seeds a MutableTransitionState from that controller's
 * per-association flags. It keeps the state in step with the controller's LiveData map and writes
 * header taps back through setEnabled. LeagueItem mirrors whether its competition is in the view
 * model's competitionsResult, and from that picks the swipe icon and colors, which it holds still
 * while a swipe is reported. Both composables attach their LiveData observers in a
 * DisposableEffect and detach them on dispose.
 */
package homefeature.leagues

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import app.analytics.Resource
import com.belderex.core.models.coredata.Competition
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import com.belderex.homefeature.viewmodels.LeaguesViewModel.AssociationGroup
import com.belderex.ui.universal_list.UniversalListViewModel
import ui.universallist.AdVisibilityController
import app.lazylist.DeepLinks
import app.ui.pager.LocalNavController
import ui.basics.AssociationIcon
import ui.basics.ExpandableCard as ExpandableSection
import ui.basics.Divider as ListDivider
import ui.basics.SquareCard
import ui.basics.SwipeContainer
import ui.basics.WithinBounds
import theme.AppTheme
import com.belderex.resources.R
import ui.basics.ExpandCollapseButton

@Composable
fun LeagueGroupItem(
    associationGroup: AssociationGroup,
    expanded: Boolean = false,
    modifier: Modifier = Modifier,
    viewModel: LeaguesViewModel
    ) {
    val lifecycleOwner = LocalLifecycleOwner.current

    val universalListViewModel: UniversalListViewModel = hiltViewModel()

    // Every group item asks for the same key, so they all share one controller and one flag map.
    val controller = universalListViewModel.getScreenState("all_competitions")
    // The LiveData's current value, or an empty map, is the first value, so the lookup below has a
    // map even before the first emission.
    val flags by controller.getAdMapLiveData().observeAsState(controller.getAdMapLiveData().value ?: emptyMap())

    // A stored flag for this association wins over the fallback. For example, an entry for id 5
    // with enabled = true opens the card even when expanded is false. Because this is remembered,
    // later map changes reach the card only through the observer below.
    val isExpanded = remember { flags[associationGroup.association.id]?.enabled ?: controller.getConsentFor(expanded) }
    // The current and target states both start at isExpanded. This object is handed to
    // ExpandableSection as expandedState, so changing targetState is what opens or closes the
    // section.
    val pinned = remember { MutableTransitionState(isExpanded) }
    // Keyed on the association id, so the registration runs again only for a different group. The
    // observer is tied to lifecycleOwner and removed when this effect leaves composition.
    DisposableEffect("all_competitions_${associationGroup.association.id}") {
        // Hands the starting expansion value for this association to the controller before the
        // observer is attached.
        controller.updateFavorite(associationGroup.association.id, false, isExpanded)
        val observer = Observer<Map<Int, AdVisibilityController.AdEntry>> {
            if (it[associationGroup.association.id]  != null) {
                val new = it[associationGroup.association.id]!!
                // Writing only when the value differs leaves the transition alone for repeated
                // emissions. A map with no entry for this id changes nothing.
                if (new.enabled != pinned.targetState) {
                    pinned.targetState = new.enabled
                }
            }
        }
        controller.getAdMapLiveData().observe(lifecycleOwner, observer)
        onDispose { controller.getAdMapLiveData().removeObserver(observer) }
    }
    // Flips the target first and then stores the new value in the controller. When the map emits
    // that value back, the observer finds it equal and leaves it alone. From collapsed, a tap sets
    // the target to true, calls setEnabled(id, true) and logs "expanded".
    val onToggle = remember {
        {
            pinned.targetState = !pinned.targetState
            controller.setEnabled(associationGroup.association.id, pinned.targetState)
            universalListViewModel.analytics.apply {
                logExpandCardEvent(
                    "association_competitions",
                    getLastOrigin(),
                    if (pinned.targetState) "expanded" else "collapsed",
                    associationGroup.association.id
                )
            }
        }
    }
    SquareCard(
        modifier = modifier.padding(bottom = 8.dp)) {
        ExpandableSection(
            header = {
                Row(modifier = Modifier
                    .clickable { onToggle() }
                    .height(52.dp)
                    .padding(start = 16.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    AssociationIcon(modifier = Modifier.padding(end = 16.dp)
                        .size(20.dp),
                        id = associationGroup.association.id,)
                    Text(
                        associationGroup.association.name,
                        style = MaterialTheme.typography.body2.copy(
                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f)
                        )
                    )
                    // The weighted spacer pushes the shortcut, separator and button to the end of
                    // the row.
                    Box(modifier = Modifier.weight(1F))
                    Text(
                        associationGroup.association.shortcut,
                        style = MaterialTheme.typography.body2.copy(
                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.56f)
                        )
                    )
                    // Vertical separator before the expand button
                    Box(modifier = Modifier.padding(start = 8.dp, end = 8.dp)
                        .width(1.dp)
                        .height(9.dp)
                        .background(MaterialTheme.colors.onSurface.copy(alpha = 0.56f)))
                    // The button is driven by the target state, so it changes at once on a tap
                    // rather than when the transition ends.
                    ExpandCollapseButton(pinned.targetState)
                }
            },
            content = {
                Column {
                    // The list index becomes the row's id, and LeagueItem uses it only to choose
                    // whether to draw a divider.
                    associationGroup.competitions.forEachIndexed { i, competition ->
                        LeagueItem(
                            id = i,
                            competition = competition,
                            model = viewModel
                        )
                    }
                }
            },
            expandedState = pinned
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun LeagueItem(
    id: Int,
    competition: Competition,
    model: LeaguesViewModel = hiltViewModel(),
    navigator: NavController = LocalNavController.current.navController
) {
    val viewModel = model
    WithinBounds(maxHeight = 68.dp) { _ ->
        val hasCompetition = remember {
            // A null answer from hasCompetition counts as not favorite. After this starting value,
            // only the observer changes the state.
            mutableStateOf(viewModel.hasCompetition(competition.id) ?: false)
        }
        val lifecycleOwner = LocalLifecycleOwner.current
        // The constant key runs this once for the item's lifetime; the observer is removed when
        // the row leaves composition. Null data, or no entry with this competition's id, means
        // not favorite.
        DisposableEffect("getFavorite") {
            val observer = Observer<Resource<List<Competition>?>> { resource ->
                val isFavorite = resource.data?.firstOrNull { it.id == competition.id } != null
                if (isFavorite != hasCompetition.value) {
                    hasCompetition.value = isFavorite
                }
            }
            viewModel.competitionsResult.observe(lifecycleOwner, observer)
            onDispose { viewModel.competitionsResult.removeObserver(observer) }
        }

        // These theme colors are read here so the remember blocks and the effect below can use
        // them.
        val iconInactive = AppTheme.colors.iconInactive
        val iconBackground = AppTheme.colors.iconBackground
        val iconActive = AppTheme.colors.iconActive
        // This gives only the starting icon. Later updates come from the LaunchedEffect, which
        // skips them while a swipe is reported.
        val iconState = remember {
            mutableStateOf(if (hasCompetition.value) R.drawable.ic_star_filled else R.drawable.ic_star_outline)
        }
        val colorState = remember {
            mutableStateOf(if (!hasCompetition.value) iconInactive else iconActive)
        }
        val pinnedState = remember {
            mutableStateOf(if (!hasCompetition.value) iconBackground else Color.Transparent)
        }
        val optionalFavorite = remember {
            mutableStateOf(false)
        }
        // The swipe icon and colors follow the favorite state only while no swipe is in progress
        LaunchedEffect(hasCompetition.value, optionalFavorite.value) {
            // Suppose the favorite flips while onChanged has reported true. The icon and colors
            // stay as they were. Once swiping is reported false, this effect runs again and they
            // catch up, for example to a filled star, the active color and a transparent
            // background.
            if (
                optionalFavorite.value == false
            ) {
                iconState.value = if (hasCompetition.value) R.drawable.ic_star_filled else R.drawable.ic_star_outline
                colorState.value = if (!hasCompetition.value) iconInactive else iconActive
                pinnedState.value = if (!hasCompetition.value) iconBackground else Color.Transparent
            }
        }
        // -1 means there is no icon for the open action
        val teamIcon = if (competition.hasTeamSettings) R.drawable.ic_settings else -1
        // Picks a gray for the start action background according to whether the theme is light.
        val openIconTint = Color(if (MaterialTheme.colors.isLight) 0xFF9E9E9E else 0xFF737475)
        // The end action only asks the view model to change the favorite. The row's star updates
        // later, when competitionsResult emits and the observer above sets hasCompetition.
        SwipeContainer(
            startAction = { navigator.navigate(DeepLinks.competitionNotificationsPath(competition.id)) },
            endAction = { viewModel.changeFavorite(competition) },
            startIcon = teamIcon,
            endIcon = iconState.value,
            startBackground = openIconTint,
            endThreshold = colorState.value,
            endBackground = pinnedState.value,
            enabled = false,
            onChanged = { swiping ->
                if (optionalFavorite.value != swiping) {
                    // The value is written only on a change, so the LaunchedEffect keyed on it
                    // restarts only when swiping actually starts or stops.
                    optionalFavorite.value = swiping
                }
            }
        ) {
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colors.surface)
                    .fillMaxWidth()
                    .requiredHeight(68.dp)
            ) {
                LeagueCompetition(
                    competition = competition,
                    expanded = false,
                    isFavorite = hasCompetition.value,
                    clickable = true,
                    model = viewModel
                )
                // Every row except the first, index 0, draws a divider.
                if (id != 0) {
                    ListDivider()
                }
            }
        }
    }
}
