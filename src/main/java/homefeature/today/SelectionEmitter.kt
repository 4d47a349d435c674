/*
 * Writes each collected Boolean into the selection state of the list model's screen state for the
 * stored day name.
 */
package homefeature.today

import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.flow.FlowCollector

class SelectionEmitter(
    private val model: UniversalListViewModel,
    private val dayName: String
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.getScreenState(dayName).getSelectionState().update(value)
    }
}
