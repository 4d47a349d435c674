/*
 * Shows the teams of one push group as rows with switches. Group data is loaded through
 * PushGroupViewModel and observed as LiveData, and each emission rebuilds the list. A team is
 * listed only if its bitValue is a valid index into the list returned by getSelectedTeams, and
 * each switch reads its checked state from that same list. A click passes the team id, its bit and
 * the switch value to updateTeamSetting. Analytics are sent on pause and resume, and a retryable
 * error state is shown when the resource reports ERROR.
 */
package homefeature.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel as viewModel
import androidx.navigation.NavHostController
import com.belderex.core.AppUrls
import com.belderex.core.models.PushGroupTeam
import app.analytics.Resource
import androidx.navigation.NavController
import com.belderex.homefeature.viewmodels.PushGroupViewModel
import com.belderex.homefeature.viewmodels.SettingsViewModel
import ui.basics.AsyncImage
import ui.basics.ComposableLifecycle
import app.emptystate.DataErrorEmptyState
import locals.LocalDp as LocalDimensions
import app.ui.pager.LocalNavController as LocalNavigation
import app.ui.appbar.CyreZaAppBar
import app.lazylist.HeaderTitle
import app.lazylist.TrackScrollDepth as TrackScrolling

@Composable
fun ActivateTeamsScreen(
    groupId: Int,
    title: String,
    navController: NavController = LocalNavigation.current.navController,
    pushGroupViewModel: PushGroupViewModel = viewModel(),
    settingsViewModel: SettingsViewModel = viewModel()
) {
    val pushGroupResource by pushGroupViewModel.pushGroupInfo.observeAsState()

    // The key is built from groupId, so the load runs on the first composition and again only when
    // groupId changes, not on every recomposition.
    LaunchedEffect(key1 = "push_group_${groupId}") {
        pushGroupViewModel.loadPushGroupInfo(pushGroupNumber = groupId)
    }

    ComposableLifecycle(
        onPause = { pushGroupViewModel.trackSettingsChange() },
        onResume = {
            val analytics = pushGroupViewModel.analytics
            analytics.trackEvent("pushgroup", analytics.getLastOrigin(), groupId)
        },
    )

    // Starts as true so rows are drawn at full opacity and accept clicks before the LiveData
    // delivers a value; it is passed to each row as selected.
    val muted by settingsViewModel.notificationsEnabled.observeAsState(initial = true)
    val listState = rememberLazyListState()
    SettingsSystemBars()
    TrackScrolling(listState, "pushgroup")

    Scaffold(
        topBar = {
            CyreZaAppBar(
                navController,
                title,
                showBackButton = true,
            )
        },
    ) { paddingValues ->

        val settings = pushGroupViewModel.getSelectedTeams()

        // only teams whose bit has an entry in the settings are listed
        val pushGroups by remember(settings, pushGroupResource) {
            // The filter applies to whole groups as well as teams. For example, with three
            // settings entries and teams at bits 0, 2 and 5, only bits 0 and 2 are kept. A group
            // whose teams are all at bit 5 disappears entirely.
            derivedStateOf {
                pushGroupResource?.data?.data
                    ?.filter { group -> group.teams.any { team -> team.bitValue < settings.size } }
                    ?.map { group ->
                        group.copy(teams = group.teams.filter { team -> team.bitValue < settings.size })
                    }
            }
        }

        Box(Modifier.padding(paddingValues)) {
            // This check treats a missing resource, missing data and an empty filtered result
            // alike. If the state is not ERROR in these cases, nothing is drawn.
            if (!pushGroups.isNullOrEmpty()) {
                LazyColumn(
                    state = listState,
                    contentPadding = PaddingValues(horizontal = LocalDimensions.current.horizontalPadding),
                ) {
                    pushGroups?.forEach { pushGroup ->
                        item {
                            HeaderTitle(pushGroup.name)
                        }

                        // enabled is false only for the first team of each group, so that row is
                        // the only one drawn without a divider.
                        itemsIndexed(pushGroup.teams) { index, pushGroupTeam ->
                            TeamListItem(
                                pushGroupTeam,
                                enabled = index != 0,
                                selected = muted,
                            )
                        }
                    }
                }
            } else if (pushGroupResource?.state == Resource.Companion.ResourceState.ERROR) {
                DataErrorEmptyState(resource = pushGroupResource) {
                    pushGroupViewModel.refreshPushGroupInfo()
                }
            }
        }
    }
}

/**
 * Draws one team row with its logo at size 64 and a switch. The row's state is read from the view
 * model and is not kept by the caller.
 */
@Composable
fun TeamListItem(
    team: PushGroupTeam,
    activateAll: Boolean = true,
    enabled: Boolean = false,
    selected: Boolean = true,
    pushGroupViewModel: PushGroupViewModel = viewModel(),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
) {
    val isChecked = remember {
        mutableStateOf(value = false)
    }

    // This runs on every composition, so the remembered value always mirrors the settings list. A
    // bit outside the list reads as 0, which means unchecked. For example, with settings [1, 0],
    // bit 0 is checked while bits 1 and 4 are unchecked.
    pushGroupViewModel.getSelectedTeams().let { settings ->
        isChecked.value = settings.getOrElse(team.bitValue) { 0 } == 1
    }

    // Rows whose parent passes selected as false are dimmed to half opacity, and their clicks
    // below are ignored.
    val alpha: Float = if (selected) {
        1f
    } else {
        0.5f
    }

    SettingsListItem(
        modifier = Modifier.alpha(alpha),
        title = team.name,
        switchChecked = isChecked.value,
        model = AppUrls.getTeamLogoUrl(team.id, 64),
        showChevron = false,
        showDivider = enabled,
        onClick = {
            if (selected) {
                // it is the value SettingsListItem hands to onClick. The team id and bitValue are
                // sent together so the view model can update both the team and its position in the
                // settings list.
                pushGroupViewModel.updateTeamSetting(team.id, team.bitValue, it)
            }
        },
    )
}
