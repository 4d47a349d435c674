/*
 * Draws the "Test ads" row. The switch follows state, and a click goes to TestAdsToggle, which
 * passes the value to the view model's setTestAatKit and sets the shared restartState flag to
 * true.
 */
package homefeature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import icons.AppIcons

internal class TestAdsItem(
    private val state: State<Boolean>,
    private val model: DebugSettingsViewModel,
    private val restartState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        SettingsListItem(
            title = "Test ads",
            switchChecked = state.value,
            model = AppIcons.testAds,
            onClick = TestAdsToggle(model, restartState)::onToggle
        )
    }
}
