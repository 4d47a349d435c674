package homefeature.settings

import app.ui.pager.TooltipState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

/** The debug list's reload row: loads the config (its competitions) again and says so. */
class CompetitionsReloadHandler(
    private val viewModel: DebugSettingsViewModel,
    private val tooltipState: TooltipState
) {
    fun reload(value: Boolean) {
        viewModel.observeConfig()
        tooltipState.showMessage("Competitions are reloaded")
    }
}
