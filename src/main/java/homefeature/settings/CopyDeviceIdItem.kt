/*
 * Adds a settings row that, when tapped, asks the view model to copy the external device id. It
 * then shows whatever text that call returns as the tooltip message.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import icons.AppIcons
import app.ui.pager.TooltipState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

class CopyDeviceIdItem(
    private val viewModel: DebugSettingsViewModel,
    private val tooltipState: TooltipState
) {
    @Composable
    fun LazyItemScope.renderItem() {
        // The tooltip wording comes from the view model's return value, not from a literal in this
        // row.
        SettingsListItem(
            title = "Copy external device id",
            model = AppIcons.deviceId,
            onClick = {
                tooltipState.showMessage(viewModel.copyExternalDeviceId())
            }
        )
    }
}
