/*
 * Draws the "Force ads" row. The switch follows state, and a click goes to ForceAdsToggle, which
 * stores the value in the view model and sets restartState, a flag held by whoever built this row.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import icons.AppIcons

internal class ForceAdsItem(
    private val state: State<Boolean>,
    private val model: DebugSettingsViewModel,
    private val restartState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        SettingsListItem(
            title = "Force ads",
            switchChecked = state.value,
            model = AppIcons.forceAds,
            onClick = ForceAdsToggle(model, restartState)::onToggle
        )
    }
}
