/*
 * Draws the notifications row for one EnvironmentProfile. It observes two LiveData values from the
 * view model, whether notifications are enabled and a mute status text, and turns them into the
 * switch, subtitle and icon. The row is enabled only when flag is 0. Clicks go to
 * NotificationsToggle, which reactivates the profile or opens the debugMute screen.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController
import com.belderex.core.models.coredata.EnvironmentProfile
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import icons.AppIcons

internal class NotificationsItem(
    private val model: DebugSettingsViewModel,
    private val profile: EnvironmentProfile,
    private val flag: Int,
    private val navController: NavController
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // isMuted negates the enabled value, so it is null while the LiveData holds no value; the
        // LiveData's current value seeds observeAsState.
        val isMuted = model.observeNotificationEnabled(profile).observeAsState(model.observeNotificationEnabled(profile).value).value?.not()
        // A missing status becomes an empty subtitle.
        val status = model.observeMuteStatus(profile).observeAsState(model.observeMuteStatus(profile).value ?: "").value
        val label = "${profile.name} notifications"
        // Profiles with a negative id use the alternative icons
        val iconId = when {
            // Example: a muted profile with id 3 gets mutedIcon, while a muted profile with id -1
            // gets mutedIconAlt.
            isMuted == true && profile.id >= 0 -> AppIcons.mutedIcon
            isMuted == true -> AppIcons.mutedIconAlt
            profile.id >= 0 -> AppIcons.unmutedIcon
            else -> AppIcons.unmutedIconAlt
        }
        // When isMuted is null the switch shows off, the same as when muted.
        SettingsListItem(
            title = label,
            subtitle = status,
            switchChecked = isMuted == false,
            model = iconId,
            enabled = flag == 0,
            onClick = NotificationsToggle(model, profile, navController)::onToggle
        )
    }
}
