/*
 * Draws the "Clear pushgroup modifications" row, which passes no switchChecked value; each click
 * goes to ClearPushgroupClick, which calls observeNotificationSettings and shows a tooltip
 * message.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import icons.AppIcons
import app.ui.pager.TooltipState

internal class ClearPushgroupItem(
    private val model: DebugSettingsViewModel,
    private val tooltip: TooltipState
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        SettingsListItem(
            title = "Clear pushgroup modifications",
            model = AppIcons.clearPushgroups,
            onClick = ClearPushgroupClick(model, tooltip)::onToggle
        )
    }
}
