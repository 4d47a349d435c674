/*
 * Asks the view model for the profiles once on entry and lists them in a scrollable column of
 * radio rows. The marked row is the one whose id equals getSelectedProfileId's value. Choosing a
 * row activates that profile and pops this screen off the back stack.
 */
package homefeature.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ui.pager.LocalNavController
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

/**
 * The debug environment profile picker: production and the profiles the environment server lists,
 * the active one marked. Picking one activates it and closes the picker.
 */
@Composable
fun ModalSettingsScreen(
    navController: NavController = LocalNavController.current.navController,
    model: DebugSettingsViewModel = hiltViewModel()
) {
    // Keyed on Unit, the request runs once each time the screen enters composition.
    LaunchedEffect(Unit) { model.loadProfiles() }
    val profiles by model.getProfileListLive().observeAsState(emptyList())
    // The default of -1 leaves every row unmarked until the selected id arrives, unless some
    // profile's id is -1.
    val selectedId by model.getSelectedProfileId().observeAsState(-1)

    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        // A plain Column composes all rows at once; verticalScroll lets a long list scroll.
        profiles.forEachIndexed { index, profile ->
            SettingsListItem(
                title = profile.name,
                subtitle = profile.env,
                radioSelected = profile.id == selectedId,
                showChevron = false,
                showDivider = index != 0,
                onClick = {
                    model.activateProfile(profile)
                    navController.popBackStack()
                }
            )
        }
    }
}
