/*
 * Builds a notification modal for one competition from two LiveData streams on the view model. The
 * config data finds the push group that holds the competition, and the push group info supplies
 * the competition's teams. Once a group is found, a launched effect selects it on the model and
 * logs an analytics event. Each team row's checkbox comes from the model's selected-teams value,
 * looked up by the team's bit value, and a toggle sends the team id, bit value and new state back
 * to the model.
 */
package app.homefeature.leagues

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
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.analytics.logEvent
import app.homefeature.teams.TeamRow
import app.ui.pager.LocalNavController
import app.ui.R
import app.ui.appbar.AppBar
import app.ui.appbar.CloseButton
import theme.AppTheme
import com.belderex.homefeature.viewmodels.PushGroupViewModel

/**
 * Gets given the id of a competition and the view model. This shows all teams of that competition and enables us to toggle all of them.
 */
@Composable
fun CompetitionNotificationsModal(competitionId: Int, model: PushGroupViewModel = hiltViewModel(), navController: NavController = LocalNavController.current.navController) {
    val configData = model.getConfigData().observeAsState(null)
    // Id of the push group that contains this competition, or -1 if there is none
    val competitionTeams = remember(configData.value) {
        // Takes the first group whose competitions contain the id. For example, a group with id 3
        // and competitions [10, 12] gives 3 for competitionId 12, while competitionId 99 with no
        // matching group gives -1.
        mutableStateOf(
            configData.value?.data?.pushGroupInfos?.firstOrNull { pushGroup ->
                pushGroup.pushGroupCompetitions.any { competition ->
                    competition == competitionId
                }
            }?.id ?: -1
        )
    }

    val pushGroupInfo = model.getPushGroupInfo().observeAsState()
    // Keyed on the loaded data, so the stored list is replaced whenever a new info value arrives,
    // and it stays null until one does.
    val competitions = rememberSaveable(pushGroupInfo.value?.data) {
        mutableStateOf(pushGroupInfo.value?.data?.data)
    }
    // Null while loading or when no competition matches the id; then the title is blank and no
    // rows are shown.
    val selectedCompetitionTeams = competitions.value?.firstOrNull { it.id == competitionId }

    // This remember has no key, so the model is asked once for as long as this composable stays in
    // composition.
    val selectedGroupNumber = remember { model.getSelectedTeams() }
    // The key holds the group id, such as "push_group_7", so the effect restarts when the found id
    // changes; -1 skips both calls.
    LaunchedEffect("push_group_${competitionTeams.value}") {
        if (competitionTeams.value != -1) {
            model.updateSelectedGroup(selectedGroup = competitionTeams.value)
            model.getAnalytics().logEvent("pushgroup", "all_competitions", competitionTeams.value)
        }
    }

    AppBar(onBack = {
        model.trackSettingsChange()
    }, onClose = {
        if (competitionTeams.value != -1) {
            // Closing logs the same event that was logged on entry, but only when a group was
            // found.
            model.getAnalytics().logEvent("pushgroup", "all_competitions", competitionTeams.value)
        }
    })

    Column {
        CloseButton(Modifier.align(Alignment.End), painterResource(R.drawable.ic_close)) {
            model.getAnalytics().trackEvent("go_back")
            // The tap logs "go_back" before leaving the screen.
            navController.popBackStack()
        }

        Text(text = selectedCompetitionTeams?.name ?: "", color = MaterialTheme.colors.onSurface, modifier = Modifier.padding(start = 16.dp, bottom = 10.dp), style = AppTheme.typography.title)

        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(bottom = 48.dp)
        ) {
            // Rows are keyed by team id. Only the row at index 0 gets showTop false. A bit value
            // outside the selected-teams range falls back to 0, which shows as unchecked.
            selectedCompetitionTeams?.let { competition ->
                itemsIndexed(competition.teams, key = { _, team -> team.id }) { index, team ->
                    TeamRow(
                        team = team,
                        showDivider = false,
                        showTop = index != 0,
                        isChecked = selectedGroupNumber.getOrElse(team.bitValue) { 0 } == 1,
                        onCheckedChange = { model.updateTeamSetting(team.id, team.bitValue, it) }
                    )
                }
            }
        }
    }
}
