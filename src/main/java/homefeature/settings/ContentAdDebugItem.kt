/*
 * Binds a switch row to a Boolean State. The checked mark is read from state.value, and a toggle
 * passes the new value to setContentAdDebug.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

/** The debug list's switch for the content ads' debug button. */
internal class ContentAdDebugItem(
    private val state: State<Boolean>,
    private val model: DebugSettingsViewModel
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // switchChecked is read from state on each composition, so the switch shows what state
        // holds and not the tap itself.
        SettingsListItem(
            title = "Enable content ad debugging button",
            switchChecked = state.value,
            onClick = { enabled ->
                model.setContentAdDebug(enabled)
            },
        )
    }
}
