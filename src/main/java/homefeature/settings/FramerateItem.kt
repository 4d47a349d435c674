/*
 * Draws the "Show framerate" row: the switch follows state, and each click passes the new value
 * through FramerateToggle to the view model's setShowFrameRate.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import icons.AppIcons

internal class FramerateItem(
    private val state: State<Boolean>,
    private val model: DebugSettingsViewModel
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        SettingsListItem(
            title = "Show framerate",
            switchChecked = state.value,
            model = AppIcons.framerate,
            onClick = FramerateToggle(model)::onToggle
        )
    }
}
