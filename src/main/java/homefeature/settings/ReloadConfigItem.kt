/*
 * Adds a settings row whose click is delegated to a CompetitionsReloadHandler built from the same
 * view model and tooltip state.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import icons.AppIcons
import app.ui.pager.TooltipState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

class ReloadConfigItem(
    private val viewModel: DebugSettingsViewModel,
    private val tooltipState: TooltipState
) {
    /**
     * The handler is built once per item instance, so every tap and recomposition uses the same
     * handler object.
     */
    private val reloadCompetitionsHandler = CompetitionsReloadHandler(viewModel, tooltipState)

    @Composable
    fun LazyItemScope.renderItem() {
        SettingsListItem(
            title = "Reload Config",
            model = AppIcons.reload,
            onClick = reloadCompetitionsHandler::reload
        )
    }
}
