/*
 * Empty-state click handler: when the observed state holds true and the page is a TodayViewModel,
 * it applies the "empty_state" filter, otherwise it does nothing.
 */
package homefeature.today

import androidx.compose.runtime.State
import com.belderex.homefeature.viewmodels.TodayCompetitionsViewModel
import com.belderex.homefeature.viewmodels.TodayViewModel

class EmptyStateAction(
    private val viewModel: TodayCompetitionsViewModel,
    private val listState: State<*>
) : Function0<Unit> {
    override fun invoke() {
        if (listState.readBoolean()) {
            (viewModel as? TodayViewModel)?.applyFilter("empty_state")
        }
    }
}
