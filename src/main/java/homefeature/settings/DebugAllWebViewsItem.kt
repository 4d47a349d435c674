/*
 * Draws the "Debug all web views" row: the switch reflects debugAllState, and each click hands the
 * new switch value to a SetDebugFlagAction built on the same view model.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import icons.AppIcons

internal class DebugAllWebViewsItem(
    private val debugAllState: State<Boolean>,
    private val model: DebugSettingsViewModel
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The action object is created again on each composition of this row, bound to the model
        // passed in.
        SettingsListItem(
            title = "Debug all web views",
            switchChecked = debugAllState.value,
            model = AppIcons.debugWebViews,
            onClick = SetDebugFlagAction(model)::onToggle
        )
    }
}
