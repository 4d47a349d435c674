/*
 * Renders a full-width, centred build-number row in a lazy list. Tapping the row asks the view
 * model to copy the app version, then shows a fixed confirmation in the tooltip.
 */
package homefeature.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.pager.TooltipState
import com.belderex.homefeature.viewmodels.DebugSettingsViewModel
import ui.basics.noRippleClickable

class BuildNumberItem(
    private val viewModel: DebugSettingsViewModel,
    private val tooltipState: TooltipState
) {
    @Composable
    fun LazyItemScope.renderItem() {
        Box(
            modifier = Modifier
                .noRippleClickable {
                    // The copy runs first and the tooltip follows. The tooltip text is a literal;
                    // the call's result is not used.
                    viewModel.copyAppVersion()
                    tooltipState.showMessage("Build number copied to clipboard.")
                }
                .height(85.dp).fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The displayed number is a hard-coded literal, not a value read from the view model.
            Text(" Build number: 202211180", textAlign = TextAlign.Center)
        }
    }
}
