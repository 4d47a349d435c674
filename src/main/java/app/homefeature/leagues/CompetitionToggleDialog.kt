/*
 * Opens an action dialog each time the view model's competition toggle stream emits a competition
 * paired with a result state. A launched effect copies each event into remembered state, and the
 * change in state triggers recomposition. The body then builds the title, message and three
 * actions from that state. Toggling calls back into the view model with 1 or 0, and details
 * navigates to the competition route.
 */
package app.homefeature.leagues

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.deeplink.DeepLinks
import app.dialog.DialogAction
import app.modal.ActionDialog
import app.navigation.LocalNavControllerProvider
import com.belderex.core.ResourceIds
import com.belderex.core.ResultState
import com.belderex.core.models.coredata.Competition
import com.belderex.homefeature.viewmodels.LeaguesViewModel

/**
 * Dialog for toggling a competition, opened whenever the view model emits a competition
 * together with its current state.
 */
@Composable
fun CompetitionToggleDialog(
    model: LeaguesViewModel = hiltViewModel(),
    navController: NavController = LocalNavControllerProvider.current.navController
) {
    var dialogOpen by remember { mutableStateOf(false) }
    var isToggleOnState by remember { mutableStateOf(true) }
    var selectedCompetition by remember { mutableStateOf<Competition?>(null) }

    // The constant key starts collection once when the composable enters composition and keeps it
    // across recompositions, so each new event replaces the previous competition.
    LaunchedEffect("init") {
        model.competitionToggleEvents.collect { event ->
            selectedCompetition = event.first
            // Only SuccessState counts as on; any other state picks the off texts and makes the
            // toggle action send 0.
            isToggleOnState = event.second == ResultState.SuccessState
            dialogOpen = true
        }
    }

    // Nothing renders before the first event, and the competition is never cleared afterwards.
    selectedCompetition?.let { competition ->
        val isOpen = dialogOpen
        val onDismiss = {
            dialogOpen = false
        }
        val title = stringResource(
            if (isToggleOnState) ResourceIds.toggleOnTitle else ResourceIds.toggleOffTitle,
            competition.name
        )
        val subtitle = stringResource(if (isToggleOnState) ResourceIds.toggleOnMessage else ResourceIds.toggleOffMessage)
        val onToggle: () -> Unit = {
            model.toggleCompetition(competition, if (isToggleOnState) 1 else 0)
        }
        val onDetail: () -> Unit = {
            navController.navigate(DeepLinks.competitionRoute(competition.id))
        }
        val actions = listOf(
            DialogAction(stringResource(ResourceIds.toggleAction), onToggle),
            DialogAction(stringResource(ResourceIds.detailsAction), onDetail),
            DialogAction(stringResource(ResourceIds.cancelAction)) {}
        )
        ActionDialog(
            isOpen = isOpen,
            onDismiss = onDismiss,
            title = title,
            message = subtitle,
            actions = actions
        )
    }
}
