/*
 * Shows the teams of one competition, found by id, with a close button above them. Config data is
 * searched for the push group that lists the competition. Once a group is found, that group's info
 * is loaded, and its competition list supplies the title and the team rows. Each row gets the same
 * view model, so changes made in a row go through it. Analytics events are sent on load and on
 * resume, and settings changes are tracked on pause.
 */
package homefeature.leagues

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belderex.core.R
import com.belderex.homefeature.viewmodels.PushGroupViewModel
import homefeature.settings.TeamListItem
import ui.basics.ComposableLifecycle
import ui.basics.TextButton
import app.ui.pager.LocalNavController

@Composable
fun CompetitionNotificationsModal(
    id: Int,
    model: PushGroupViewModel = hiltViewModel(),
    navigator: NavController = LocalNavController.current.navController,
) {
    val coreDataState = model.getConfigData().observeAsState(null)
    // Id of the push group that contains this competition, or -1 if none does
    val pushGroupId by remember(coreDataState.value) {
        // Recomputed whenever the config value changes; while config is still null, or no group
        // lists the id, the result is -1.
        val groups = coreDataState.value?.data?.pushGroupInfos
        mutableStateOf(
            groups?.firstOrNull { g -> g.pushGroupCompetitions.any { it == id} }?.id
                ?: -1,
        )
    }

    val pushGroupState by model.pushGroupInfo.observeAsState()

    // Recomputed only when the loaded push group payload changes.
    val competitions by rememberSaveable(pushGroupState?.data) {
        mutableStateOf(pushGroupState?.data?.data)
    }

    // Null until the push group info loads, or if the group lacks this id; the title is then empty
    // and the list has no rows.
    val competition = competitions
        ?.firstOrNull { it.id == id }

    // Keyed on the group id, so the effect restarts when the id changes from -1 to a found group;
    // -1 skips loading and tracking.
    LaunchedEffect("push_group_$pushGroupId") {
        if (pushGroupId != -1) {
            model.loadPushGroupInfo(pushGroupNumber = pushGroupId)
            model.analytics.trackEvent("pushgroup", "all_competitions", pushGroupId)
        }
    }
    // On resume the same pushgroup event is sent again, but only once a group has been found.
    ComposableLifecycle(
        onPause = {
            model.trackSettingsChange()
        },
        onResume = {
            if (pushGroupId != -1) {
                model.analytics.trackEvent("pushgroup", "all_competitions", pushGroupId)
            }
        },
    )

    Column {
        TextButton(
            modifier = Modifier.align(Alignment.End),
            text = stringResource(R.string.close),
            onClick = {
                model.analytics.logEvent("go_back")
                navigator.popBackStack()
            }
        )
        Text(
            text = competition?.name ?: "",
            modifier = Modifier
                .padding(start = 16.dp, bottom = 10.dp),
            style = MaterialTheme.typography.h3.copy(color = MaterialTheme.colors.primaryVariant),
        )
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(bottom = 48.dp),
        ) {
            if (competition != null) {
                // Rows are keyed by team id; the row at index 0 is shown disabled, and every later
                // row is enabled.
                itemsIndexed(competition.teams,
                    key = {_, item -> item.id},
                    contentType = {_,_ -> null},
                ) { i, team ->
                    TeamListItem(
                        team = team,
                        activateAll = false,
                        enabled = i != 0,
                        pushGroupViewModel = model,
                    )
                }
            }
        }
    }
}
