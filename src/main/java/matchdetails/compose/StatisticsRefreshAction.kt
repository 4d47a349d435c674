package matchdetails.compose

import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.StatisticsViewModel

class StatisticsRefreshAction(
    private val model: StatisticsViewModel,
    private val matchDetailsViewModel: MatchDetailsViewModel
) : () -> Unit {
    override fun invoke() {
        val matchLiveData = matchDetailsViewModel.matchLiveData
        val status = matchLiveData.value?.data?.status
        // If refresh returns false, the match is force-refreshed instead. The status is null
        // while no match data is held.
        if (!model.refresh(
                true,
                status
            )
        ) {
            matchDetailsViewModel.refresh(refreshing = true)
        }
    }
}
