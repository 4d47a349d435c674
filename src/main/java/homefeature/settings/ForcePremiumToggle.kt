/*
 * Stores the force-premium choice in the view model; only switching it off requests a restart.
 */
package homefeature.settings

import androidx.compose.runtime.MutableState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ForcePremiumToggle(
    private val model: DebugSettingsViewModel,
    private val scope: CoroutineScope,
    private val restartState: MutableState<Boolean>
) {
    fun onToggle(value: Boolean) {
        model.setForcePremium(value)
        when {
            !value -> scope.launch {
                // Switching off sets restartState in a coroutine after 100 ms rather than at once;
                // switching on never sets it.
                delay(100)
                restartState.value = true
            }
        }
    }
}
