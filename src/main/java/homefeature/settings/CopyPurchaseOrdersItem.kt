/*
 * Adds a settings row that asks the view model to copy the purchase tokens. The text the view
 * model returns is passed straight to the tooltip.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import icons.AppIcons
import app.ui.pager.TooltipState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

class CopyPurchaseOrdersItem(
    private val viewModel: DebugSettingsViewModel,
    private val tooltipState: TooltipState
) {
    @Composable
    fun LazyItemScope.renderItem() {
        // The message is computed inside the click handler, so it is fetched fresh on each tap
        // rather than once at composition.
        SettingsListItem(
            title = "Copy purchase orders",
            model = AppIcons.purchaseOrders,
            onClick = {
                val message = viewModel.copyPurchaseTokens()
                tooltipState.showMessage(message)
            }
        )
    }
}
