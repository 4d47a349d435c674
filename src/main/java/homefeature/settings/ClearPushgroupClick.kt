package homefeature.settings

import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import app.ui.pager.TooltipState

internal class ClearPushgroupClick(
    private val model: DebugSettingsViewModel,
    private val tooltip: TooltipState
) {
    /**
     * The switch value is ignored; every call runs observeNotificationSettings and shows the message.
     */
    fun onToggle(value: Boolean) {
        model.observeNotificationSettings()
        tooltip.showMessage("All pushgroup modifications cleared")
    }
}
