/*
 * Turns the view model's core data for one day into a sorted today section. Core data is combined
 * with the user's favourite competitions. Each combined emission refreshes the favourite ids and
 * reports an error that came without data. Data paired with a copy of the ids is passed on only
 * when it changes. The observer then sorts it into todayState and requests an update. Refresh,
 * pause and resume go straight to the view model's load and timer calls.
 */
package app.home

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import app.analytics.Resource
import app.analytics.combineLatest
import app.analytics.distinctUntilChanged
import app.analytics.map2
import app.idling.TestIdler
import com.belderex.core.FavouritesRepository
import com.belderex.core.models.coredata.MoreButton
import com.belderex.homefeature.viewmodels.SingleDayViewModel

class HomePageToday(
    private val todayViewModel: SingleDayViewModel,
    private val userHomeSettingsRepository: FavouritesRepository,
    val compact: Boolean,
    lifecycleOwner: LifecycleOwner,
    todayTitle: String,
    index: Int,
    val moreButton: MoreButton?,
    subScreenName: String,
    val count: Int,
    update: () -> Unit
) : HomePageSection(index, subScreenName, update)
{
    /**
     * Null until the first non-null core data arrives; only this class assigns it.
     */
    var todayState: SingleDayViewModel.SortedTodayCompetitions? = null
        private set
    /**
     * Shared between the map step that fills it and the observer that sorts with it.
     */
    private val competitionIds = mutableListOf<Int>()

    init
    {
        todayViewModel.start()

        this.title = todayTitle

        val coreData = todayViewModel.getCoreData()
            .combineLatest(userHomeSettingsRepository.competitions)
            .map2{

                // Null favourites data keeps the previous ids rather than clearing them.
                it.second.data?.let { res ->
                    competitionIds.clear()
                    competitionIds.addAll(res.map { it.id })
                }

                if (it.first.state == Resource.Companion.ResourceState.ERROR &&
                    it.first.data == null) {
                    setActive(true)
                    loading.postValue(true)
                    update()
                }

                // Incomplete but successful data with a value decrements the todaysData counter in
                // TestIdler.
                if (!it.first.complete && it.first.data != null && it.first.state == Resource.Companion.ResourceState.SUCCESS)
                {
                    TestIdler.decrement("todaysData")
                }

                // Paired with a copy of the ids, so that a change of favourites alone, on the same
                // data, also passes the distinct filter below and re-sorts.
                it.first.data?.let { data -> data to competitionIds.toList() }
            }

        coreData.distinctUntilChanged()
            .observe(lifecycleOwner) { data ->
                if (data != null)
                {
                    setActive(false)
                    // Sorts with the latest favourite ids and an empty third list.
                    todayState = SingleDayViewModel.Sorter.sort(
                        data.first,
                        competitionIds,
                        emptyList()
                    )

                    Log.d("PRINT_", todayState.toString())
                    requestUpdate()
                }
            }
    }

    override fun refresh()
    {
        todayViewModel.loadTodaysMatches()
    }

    override fun onPause()
    {
        todayViewModel.pauseTimer()
    }

    override fun onResume()
    {
        todayViewModel.resumeTimer()
    }
}
