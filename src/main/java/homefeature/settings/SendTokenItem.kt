/*
 * Adds a settings row that opens a confirmation dialog when tapped. Confirming asks the view model
 * to sync push settings and shows a tooltip. The remembered dialog flag is the only state linking
 * the row's tap to the dialog.
 */
package homefeature.settings

import alarm.dialog.CyreZaDialog
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import icons.AppIcons
import app.ui.pager.TooltipState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

class SendTokenItem(
    private val viewModel: DebugSettingsViewModel,
    private val tooltipState: TooltipState
) {
    @Composable
    fun LazyItemScope.renderItem() {
        // remember keeps the flag across recompositions. It starts false, so the dialog stays
        // hidden until the row is tapped, and onDismiss sets it back to false.
        var sendDialogVisible by remember { mutableStateOf(false) }

        // Tapping the row sends nothing. It only flips the flag so the dialog composes visible.
        SettingsListItem(
            title = "Send device token to support",
            model = AppIcons.sendToken,
            onClick = { sendDialogVisible = true }
        )

        // Confirmation dialog shown before the token is sent
        CyreZaDialog(
            show = sendDialogVisible,
            onDismiss = { sendDialogVisible = false },
            title = "Send token",
            text = "Token will be sent to support",
            positiveText = "Send",
            negativeText = "Cancel",
            onPositive = {
                viewModel.syncPushSettings()
                tooltipState.showMessage("Token sent to support")
            }
        )
    }
}
