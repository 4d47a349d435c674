/*
 * Adds a settings row that asks the view model to copy the user token, then confirms in the
 * tooltip.
 */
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
        // The confirmation is a fixed string shown once copyUserToken returns. No result from that
        // call is checked before the message appears.
        SettingsListItem(
            title = "Copy token",
            model = AppIcons.copyToken,
            onClick = {
                viewModel.copyUserToken()
                tooltipState.showMessage("Token saved to clipboard.")
            }
        )
    }
}
