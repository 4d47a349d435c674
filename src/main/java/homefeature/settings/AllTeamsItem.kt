/*
 * Draws the "All teams active" settings row, whose switch shows the observed Boolean state and
 * whose clicks go through AllTeamsToggle to the view model.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import icons.AppIcons

internal class AllTeamsItem(
    private val state: State<Boolean>,
    private val model: DebugSettingsViewModel
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading state.value during composition makes this row recompose whenever that state
        // changes.
        SettingsListItem(
            title = "All teams active",
            switchChecked = state.value,
            model = AppIcons.allTeams,
            onClick = AllTeamsToggle(model)::onToggle
        )
    }
}
