package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController

/** The debug list's environment row: shows the selected profile and opens the profile picker. */
internal class ProfileItem(
    private val selectedProfileName: State<String?>,
    private val navController: NavController
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // There is no switch here, so the click opens the picker.
        SettingsListItem(
            title = "Choose environment profile",
            subtitle = selectedProfileName.value ?: "",
            showDivider = false,
            onClick = {
                navController.navigate("debugSettings/environmentProfilePicker")
            },
        )
    }
}
