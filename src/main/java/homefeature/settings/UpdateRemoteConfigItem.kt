/*
 * Adds a settings row that shows the remote config status as its subtitle. Tapping the row starts
 * a fetch-and-activate. The status text changes only when the service's update stream emits, which
 * also triggers a success tooltip. Clicks and updates are decoupled, because the refresh comes
 * from the stream, not the click.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import icons.AppIcons
import app.ui.pager.TooltipState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

class UpdateRemoteConfigItem(
    private val viewModel: DebugSettingsViewModel,
    private val tooltipState: TooltipState
) {
    @Composable
    fun LazyItemScope.renderItem() {
        // The status is read once when first composed. After that, remember keeps it and only the
        // collector below replaces it.
        var configStatusText by remember { mutableStateOf(viewModel.getRemoteConfigStatus()) }
        // Refresh the status text whenever the remote config reports an update
        LaunchedEffect(Unit) {
            // The Unit key starts this collection once, when the item enters composition. Compose
            // cancels it when the item leaves, so updates arriving while the item is off-screen
            // are not collected.
            viewModel.getRemoteConfigService().configUpdates().collect {
                tooltipState.showMessage("Updated remote config successfully")
                // The status is re-read after each emission, so the subtitle reflects the config
                // state at that moment.
                configStatusText = viewModel.getRemoteConfigStatus()
            }
        }
        // The result of fetchAndActivate is not handled here. Feedback to the user arrives only
        // through the configUpdates collector above.
        SettingsListItem(
            title = "Update Firebase Remote Config",
            subtitle = configStatusText,
            model = AppIcons.reload,
            onClick = { viewModel.getRemoteConfigService().fetchAndActivate() }
        )
    }
}
