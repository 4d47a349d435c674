/*
 * Saves the force-ads choice in the view model, then sets restartState to true on every click, in
 * either direction.
 */
package homefeature.settings

import androidx.compose.runtime.MutableState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

internal class ForceAdsToggle(
    private val model: DebugSettingsViewModel,
    private val restartState: MutableState<Boolean>
) {
    fun onToggle(value: Boolean) {
        model.setForceAds(value)
        restartState.value = true
    }
}
