/*
 * Wraps a single-day view model as one home page item. loadItem asks the view model to load
 * today's matches for the current locale. The observer set up at construction copies each
 * non-null, distinct result into todayResponse and then marks loading complete. An error that
 * carries no data sets errorEncountered, posts completion and calls update. Pausing and resuming
 * auto-refresh are passed straight to the view model.
 */
package com.belderex.homefeature

import androidx.lifecycle.LifecycleOwner
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.models.coredata.MoreButton
import com.belderex.models.coredata.ResponseData
import java.util.HashMap

class HomePageToday(
    private val todayViewModel: SingleDayViewModel,
    val favorites : List<Int>,
    val onlyFavorites : Boolean,
    private val lifecycleOwner: LifecycleOwner,
    todayTitle: String,
    maxDelay: Int,
    val moreButton: MoreButton?,
    subScreenName: String,
    val day: Int,
    update: () -> Unit
) : HomePageItem(maxDelay,subScreenName,update){

    var todayResponse : MutableList<ResponseData> = mutableListOf()
    var competitionStates : HashMap<Int,Boolean> = hashMapOf()

    init {
        title = todayTitle
        // The mapped stream yields resource.data, so an error that still carries data passes that
        // data on instead of flagging a failure.
        todayViewModel.getMatches().map { resource ->
            if (resource.state == Resource.Companion.State.ERROR) {
                if (resource.data == null) {
                    errorEncountered = true
                    complete.postValue(true)
                    update()
                }
            }
            resource.data
        }.getDistinct()
            .observe(lifecycleOwner) { responses ->

                if (responses != null) {
                    errorEncountered = false
                    // The collapsed-state map is taken from the view model on every update,
                    // replacing the reference rather than copying its entries.
                    competitionStates = todayViewModel.competitionCollapsedStates
                    // The list is cleared and refilled in place, so the same list object is kept.
                    todayResponse.clear()
                    todayResponse.addAll(responses)
                    loadingComplete()
                }
            }
    }

    override fun loadItem() {
        val countryCode = Utils.getCountry(locale)
        val languageCode = Utils.getLanguage(locale)
        todayViewModel.loadTodaysMatches(countryCode, 1, languageCode, Utils.getVersionCode())
    }

    override fun pauseAutoRefresh() {
        todayViewModel.pauseAutoRefresh()
    }

    override fun resumeAutoRefresh() {
        todayViewModel.resumeAutoRefresh()
    }

    override fun isEmpty(): Boolean {
        return todayResponse.isEmpty()
    }
}
