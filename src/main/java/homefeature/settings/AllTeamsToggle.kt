/*
 * Forwards the all-teams switch's new value to the view model's setActivateAllTeams, with no other
 * effect.
 */
package homefeature.settings

import com.belderex.homefeature.viewmodels.DebugSettingsViewModel

internal class AllTeamsToggle(
    private val model: DebugSettingsViewModel
) {
    fun onToggle(value: Boolean) {
        model.setActivateAllTeams(value)
    }
}
