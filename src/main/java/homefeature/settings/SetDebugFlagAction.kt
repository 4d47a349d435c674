/*
 * Forwards a toggle's checked state to the view model, which turns web view debugging on or off.
 */
package homefeature.settings

import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

class SetDebugFlagAction(private val viewModel: DebugSettingsViewModel) {
    fun onToggle(isChecked: Boolean) {
        viewModel.setWebViewDebuggable(isChecked)
    }
}
