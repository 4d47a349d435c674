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
        SettingsListItem(
            header = "Copy external device id",
            feature = AppIcons.deviceId,
            showSwitch = false,
            onClick = {
                tooltipState.showMessage(viewModel.copyDeviceId())
            }
        )
    }
}
