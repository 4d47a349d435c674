/*
 * Specialises the single-day view model for the current day and adds a switch that narrows its
 * match list to matches already under way. The switch lives in showLiveMatches, starts false, is
 * flipped by toggleShowLiveMatches and is reset whenever competition states are cleared.
 * getMatches wraps the parent's stream and reads the switch each time a resource passes through
 * the mapping.
 */
package com.belderex.homefeature

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.core.util.Resource
import com.belderex.core.util.TodayUtils
import com.belderex.core.util.map
import com.belderex.models.coredata.ResponseData

class TodayViewModel(application: Application) : SingleDayViewModel(application) {
    override val day = TodayUtils.SingleDay.TODAY

    val showLiveMatches = MutableLiveData<Boolean>()

    init {
        // Set synchronously here so the non-null assertion in toggleShowLiveMatches finds a value.
        showLiveMatches.value = false
    }

    override fun clearCompetitionStates() {
        super.clearCompetitionStates()
        // postValue rather than a direct set, so the reset can be made from any thread and lands
        // later on the main thread.
        showLiveMatches.postValue(false)
    }

    fun toggleShowLiveMatches() {
        // A direct set, so it must run on the main thread.
        showLiveMatches.value = !showLiveMatches.value!!
    }

    override fun getMatches(): LiveData<Resource<List<ResponseData>?>> {
        val matchesRes = super.getMatches()

        // filter started matches
        return matchesRes.map { res: Resource<List<ResponseData>?> ->
            val liveMatches = showLiveMatches.value ?: false

            // Error results, or results without data, are rebuilt with their original state, data
            // and error.
            if (res.state != Resource.Companion.State.ERROR && res.data != null) {
                if (liveMatches) {
                    // A null competition is kept as is; otherwise a competition is kept only if
                    // matchesStarted, and its matches are cut to started ones, e.g. 3 matches with
                    // 1 started leave a copy holding 1.
                    val filteredCompetitions = res.data!!
                        .filter { if (it.competition == null) true else it.competition!!.matchesStarted }
                        .map {
                            it.copy(
                                competition = it.competition?.copy(
                                    matches = it.competition!!.matches.filter { it.matchStarted }
                                )
                            )
                        }

                    // Any non-error state that carries data is re-emitted as SUCCESS.
                    Resource(Resource.Companion.State.SUCCESS, filteredCompetitions, res.error)
                } else {
                    Resource(Resource.Companion.State.SUCCESS, res.data, res.error)
                }
            } else {
                Resource(res.state, res.data, res.error)
            }
        }
    }
}
