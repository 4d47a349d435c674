/*
 * Draws the "Force premium" row, whose switch follows state. Clicks go to ForcePremiumToggle,
 * which also gets the coroutine scope and restartState; the scope runs the delayed restart request
 * made when premium is switched off.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import icons.AppIcons
import kotlinx.coroutines.CoroutineScope

internal class ForcePremiumItem(
    private val state: State<Boolean>,
    private val model: DebugSettingsViewModel,
    private val scope: CoroutineScope,
    private val restartState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        SettingsListItem(
            title = "Force premium",
            switchChecked = state.value,
            model = AppIcons.forcePremium,
            onClick = ForcePremiumToggle(model, scope, restartState)::onToggle
        )
    }
}
