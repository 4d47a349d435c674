/*
 * Suspends while collecting the page view model's selection flow, handing each value to a
 * SelectionEmitter bound to the list model and day name.
 */
package homefeature.today

import com.belderex.homefeature.viewmodels.TodayCompetitionsViewModel
import com.belderex.ui.universal_list.UniversalListViewModel

class CollectSelectionJob(
    private val pageViewModel: TodayCompetitionsViewModel,
    private val model: UniversalListViewModel,
    private val dayName: String
) {
    suspend fun run() {
        pageViewModel.getSelectionFlow().collect(SelectionEmitter(model, dayName))
    }
}
