package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import icons.AppIcons
import app.ui.pager.TooltipState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

class CopyTokenItem(
    private val viewModel: DebugSettingsViewModel,
    private val tooltipState: TooltipState
) {
    @Composable
    fun LazyItemScope.renderItem() {
        SettingsListItem(
            header = "Copy token",
            feature = AppIcons.copyToken,
            showSwitch = false,
            onClick = {
                viewModel.copyToken()
                tooltipState.showMessage("Token saved to clipboard.")
            }
        )
    }
}
