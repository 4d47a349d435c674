/*
 * Saves the test-ads choice through setTestAatKit, then sets restartState to true on every click,
 * whether switched on or off.
 */
package homefeature.settings

import androidx.compose.runtime.MutableState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

internal class TestAdsToggle(
    private val model: DebugSettingsViewModel,
    private val restartState: MutableState<Boolean>
) {
    fun onToggle(value: Boolean) {
        model.setTestAatKit(value)
        restartState.value = true
    }
}
