/*
 * A switch row bound to a Boolean State. A toggle stores the new value through setDebugShake and
 * raises a shared restart flag.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

/** The debug list's AATKit debug-shake switch; a change asks for a restart. */
internal class DebugShakeItem(
    private val state: State<Boolean>,
    private val model: DebugSettingsViewModel,
    private val restartState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The restart flag is set to true on every toggle in either direction, and it is never
        // cleared here.
        SettingsListItem(
            title = "AATKit Debug shake",
            switchChecked = state.value,
            onClick = { enabled ->
                model.setDebugShake(enabled)
                restartState.value = true
            },
        )
    }
}
