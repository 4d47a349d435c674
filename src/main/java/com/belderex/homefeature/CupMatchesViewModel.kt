/*
 * Loads cup match lists and fetches them again on a timer whose period follows the response's
 * refreshTime. Each params update goes through switchMap into one of three repository queries,
 * chosen by whether a group or round was set. The raw response feeds both the timer observer and a
 * mapped LiveData holding only the match list. Set the group or round before loadCupMatches,
 * because the query is chosen only when params emits.
 */
package com.belderex.homefeature

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belderex.AppModule
import com.belderex.core.CyreZaAndroidViewModel
import com.belderex.core.timer.LifecycleIntervalTimer
import com.belderex.core.timer.LifecycleIntervalTimerProvider
import com.belderex.core.util.map
import com.belderex.core.util.switchMap
import com.belderex.core.util.Resource
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.ResponseData
import com.belderex.models.coredata.UniversalDataResponse
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class CupMatchesViewModel(application: Application) : CyreZaAndroidViewModel(application) {

    internal var timer: LifecycleIntervalTimer? = null

    private val params = MutableLiveData<CoreDataParams>()
    private var cupGroup: Int = -1
    private var roundNumber = -1

    private val observer = object :
        Observer<Resource<UniversalDataResponse>> {
        override fun onChanged(result: Resource<UniversalDataResponse>) {
            // Responses without data neither start nor adjust the timer.
            if (result?.data == null) return
            // The first response with data creates and starts the timer. Later ones only reset its
            // delay when refreshTime changes, for example from 30 to 60 seconds.
            if (timer == null) {
                timer = LifecycleIntervalTimerProvider(this@CupMatchesViewModel).create(
                    result.data!!.refreshTime, TimeUnit.SECONDS
                )
                    .apply {
                        setAction { Completable.fromAction { refresh() }.subscribeOn(AndroidSchedulers.mainThread()) }
                        start()
                    }
            } else {
                val newRefreshTime = result.data!!.refreshTime
                val delay = timer!!.currentDelay
                if (delay.delay != newRefreshTime) timer?.setDelay(newRefreshTime, TimeUnit.SECONDS)
            }
        }
    }
    private val cupMatchesData = params.switchMap {
        when {
            // Group comes before round: when both are set, group matches are queried.
            cupGroup != -1 -> AppModule.cupMatchesRepo.getGroupMatches(it, cupGroup)
            roundNumber != -1 -> AppModule.cupMatchesRepo.getFinalMatches(it, roundNumber)
            else -> AppModule.cupMatchesRepo.getMatches(it)
        }
    }.apply {
        observe(this@CupMatchesViewModel, observer)
        register(this)
    }
    private var cupMatches: LiveData<Resource<List<ResponseData>>> = cupMatchesData.map {
        // While loading, the list is withheld even if data arrived, so observers see null.
        if (it.data == null || it.state == Resource.Companion.State.LOADING) Resource(it.state, null, it.error)
        else Resource(it.state, it.data?.data, it.error)
    }

    fun loadCupMatches(country: String, deviceType: Int, language: String, versionCode: Long) {
        val coreDataParams = CoreDataParams(country, deviceType, language, versionCode)
        // Equal params are not posted again, which avoids a duplicate fetch; refresh forces one.
        if (params.value != coreDataParams) params.value = coreDataParams
    }

    fun getFavoriteMatches(): LiveData<Resource<List<ResponseData>>> = cupMatches

    fun refresh() {
        // Assigning the same value again still emits, so switchMap queries again.
        if (params.value != null) params.value = params.value
    }

    fun pauseAutoRefresh() {
        timer?.pause()
    }

    fun resumeAutoRefresh() {
        timer?.start()
    }

    fun setCupGroup(group: Int) {
        cupGroup = group
    }

    fun setRoundNumber(round: Int) {
        // Only a change after the first round assignment fetches again; the first one waits for
        // params.
        if (roundNumber != -1) {
            roundNumber = round
            refresh()
        } else roundNumber = round
    }

    fun getRoundNumber(): Int = roundNumber
}
