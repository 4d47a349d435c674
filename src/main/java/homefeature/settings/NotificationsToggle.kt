package homefeature.settings

import androidx.navigation.NavController
import com.belderex.core.models.coredata.EnvironmentProfile
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

internal class NotificationsToggle(
    private val model: DebugSettingsViewModel,
    private val profile: EnvironmentProfile,
    private val navController: NavController
) {
    fun onToggle(value: Boolean) {
        // Switching on unmutes the profile at once; switching off stores the profile, then opens the
        // debugMute screen.
        when {
            value -> model.activateEnvironment(profile)
            else -> {
                model.setSelectedProfile(profile)
                navController.navigate("debugMute")
            }
        }
    }
}
