/*
 * Keeps the loading state and the latest match list for a competition screen, and exposes both as
 * read-only LiveData. loadData sets LOADING, sends exactly one DataManager request and hands it a
 * shared callback. The callback sets DATA and stores a new response on success, or sets ERROR on
 * failure. Observers should watch state, because the response only changes on success.
 */
package com.belderex.modules.competiton

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Bundle

import com.belderex.Interfaces.LoadingCompletionHandler
import com.belderex.utils.manager.DataManager

class MatchesRoundViewModel : ViewModel() {
    data class MatchesResponse(
            val data: List<Any>?,
            val isFromCache: Boolean,
            val meta: Bundle?
    )

    companion object {
        enum class State {
            LOADING,
            DATA,
            ERROR
        }
    }
    private val mutableState = MutableLiveData<MatchesRoundViewModel.Companion.State>()
    private val response = MutableLiveData<MatchesResponse>()

    val state: LiveData<State>
        get() {
            return this.mutableState
        }
    fun getData():LiveData<MatchesResponse>{
        return this.response
    }

    fun loadData(competitionId: Int, round: Int, isForTodayView:Boolean,groupId:Int) {

        val callback = object : LoadingCompletionHandler {
            override fun onCompletion(data: MutableList<Any>?, isFromCache: Boolean, metaData: Bundle?) {
                mutableState.value = Companion.State.DATA
                response.value = MatchesResponse(data, isFromCache, metaData)
            }

            // The response is left untouched here, so after an error getData() still holds the
            // last successful result.
            override fun onError() {
                mutableState.value = Companion.State.ERROR
            }
        }
        // This is set before the request starts, so a callback that arrives while the request call
        // is still running is not overwritten by LOADING.
        mutableState.value = Companion.State.LOADING
        // The today view takes priority over a group, and a negative groupId means no group. For
        // example, isForTodayView false, groupId -1 and round 3 loads round 3 of the competition.
        // Round is ignored by the other two requests.
        if(isForTodayView){
            DataManager.getInstance().getAllMatches(callback)
        }
        else if(groupId >= 0) {
            DataManager.getInstance().getMatchesForGroup(competitionId, groupId, callback)
        }
        else {
            DataManager.getInstance().getMatchesForCompetition(competitionId, round, callback)
        }
    }
}
