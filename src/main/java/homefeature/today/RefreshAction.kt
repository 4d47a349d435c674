/*
 * Callback that asks the page view model to refresh, always passing true.
 */
package homefeature.today

import com.belderex.homefeature.viewmodels.TodayCompetitionsViewModel

class RefreshAction(private val viewModel: TodayCompetitionsViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.refresh(true)
    }
}
