/*
 * Shows a confirmation dialog for each competition and state pair that the leagues view model
 * emits on changeFavoriteFlow. A launched effect collects that flow and writes the competition, a
 * checked flag and a visibility flag into remembered state. The dialog then renders from that
 * state. Its three buttons send a push-settings update, open the competition through a deep link,
 * or do nothing. Dismissing the dialog only hides it.
 */
package homefeature.leagues

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.belderex.core.ResourceIdTable
import com.belderex.core.UiState
import com.belderex.core.models.coredata.Competition
import com.belderex.homefeature.viewmodels.LeaguesViewModel
import dialog.AppDialog
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alarm.dialog.MultiChoiceItem
import app.ui.pager.LocalNavController
import app.deeplink.DeepLinks

@Composable
fun CompetitionToggleDialog(
    model: LeaguesViewModel = hiltViewModel(),
    navController: NavController = LocalNavController.current.navController
) {
    // Stays false until the first emission. onDismiss resets it, but selectedCompetition stays
    // set, so the dialog stays composed and is only hidden.
    var showing by remember { mutableStateOf(false) }
    var checked by remember { mutableStateOf(true) }
    // Null until the first emission, so nothing renders before then. Each later emission replaces
    // it.
    var selectedCompetition: Competition? by remember { mutableStateOf<Competition?>(null) }
    // Every competition emitted by the view model opens the dialog for it
    LaunchedEffect("init") {
        // The constant key starts this collection once and keeps it running across recompositions
        // until the composable leaves.
        model.changeFavoriteFlow.collect {
            selectedCompetition = it.first
            // Checked only when the second value is UiState.Failure; it picks the title and text
            // strings and the 1 or 0 sent to updatePushSettings.
            checked = it.second == UiState.Failure
            showing = true
        }
    }
    selectedCompetition?.let {
        // With checked true, the title is toggleTitleChecked formatted with the competition name.
        // Otherwise the unchecked title gets the same name.
        val title = if(checked) { stringResource(ResourceIdTable.toggleTitleChecked, it.name)} else {stringResource(ResourceIdTable.toggleTitleUnchecked, it.name)}
        val titleText = if(checked) {stringResource(ResourceIdTable.toggleTextChecked)} else {stringResource(ResourceIdTable.toggleTextUnchecked)}
        AppDialog(
            visible = showing,
            onDismiss = { showing = false },
            buttons = listOf(MultiChoiceItem(stringResource(ResourceIdTable.toggleConfirm), action = { model.updatePushSettings(it, if(checked){1}else{0}) }),
                 MultiChoiceItem(stringResource(ResourceIdTable.toggleOpenCompetition), action = { navController.navigate(DeepLinks.competitionLink(it.id)) }),
                 MultiChoiceItem(stringResource(ResourceIdTable.toggleCancel), action = {})),
        ) {
            Column(Modifier.padding(24.dp)) {
                Text(title, style = MaterialTheme.typography.h6)
                Text(titleText, Modifier.padding(top = 16.dp))
            }
        }

    }
}
