/*
 * Forwards the framerate switch value to the view model's setShowFrameRate and does nothing else.
 */
package homefeature.settings

import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

internal class FramerateToggle(
    private val model: DebugSettingsViewModel
) {
    fun onToggle(value: Boolean) {
        model.setShowFrameRate(value)
    }
}
