/*
 * Forwards each Boolean collected from a flow to the visibility of the list model's "match_stats"
 * screen state.
 */
package matchdetails.compose

import kotlinx.coroutines.flow.FlowCollector
import com.belderex.ui.universal_list.UniversalListViewModel

class MatchStatsEmitter(
    private val model: UniversalListViewModel
) : FlowCollector<Boolean> {
    private suspend fun emitStatsVisibility(visible: Boolean) {
        model.getScreenState("match_stats").getVisibility().setVisible(visible)
    }

    override suspend fun emit(value: Boolean) {
        emitStatsVisibility(value)
    }
}
