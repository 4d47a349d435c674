/*
 * Exposes one day's match list as LiveData that reloads whenever the query parameters are set or
 * re-sent, and reloads itself on a timer. Setting parameters feeds a switchMap into the single-day
 * repository. Its result goes both to an internal observer, which creates or retunes the refresh
 * timer, and to a mapping that `getMatches` returns. The timer calls `refresh`, which re-sends the
 * current parameters, so `loadTodaysMatches` must run first.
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
import com.belderex.core.util.Resource
import com.belderex.core.util.map
import com.belderex.core.util.switchMap
import com.belderex.core.util.TodayUtils
import com.belderex.models.coredata.CoreDataParams
import com.belderex.models.coredata.ResponseData
import com.belderex.models.coredata.UniversalDataResponse
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

abstract class SingleDayViewModel(application: Application) : CyreZaAndroidViewModel(application) {
    private val params = MutableLiveData<CoreDataParams>()
    var isManualRefresh: Boolean = false

    internal var timer: LifecycleIntervalTimer? = null
    abstract val day: TodayUtils.SingleDay

    val competitionCollapsedStates = HashMap<Int, Boolean>()

    private val todaysData: LiveData<Resource<UniversalDataResponse>>
    private var todaysMatches: LiveData<Resource<List<ResponseData>?>>

    fun loadTodaysMatches(country: String, deviceType: Int, language: String, versionCode: Long) {
        params.value = CoreDataParams(
                country,
                deviceType,
                language,
                versionCode)
    }
    open fun getMatches(): LiveData<Resource<List<ResponseData>?>> {
        return todaysMatches
    }

    fun refresh(manualRefresh: Boolean) {
        isManualRefresh = manualRefresh
        // Re-assigning the same parameters makes the LiveData emit again, so switchMap queries the
        // repository anew; before any load, params is null and nothing happens.
        params.value?.let { params.value = params.value }
    }

    fun pauseAutoRefresh(){
        timer?.pause()
    }

    fun resumeAutoRefresh(){
        timer?.start()
    }

    fun setCompetitionState(id: Int, expanded: Boolean) {
        // The value stored under the id is the `expanded` flag as passed.
        competitionCollapsedStates[id] = expanded
    }

    open fun clearCompetitionStates(){
        competitionCollapsedStates.clear()
    }

    // Starts the auto-refresh timer on the first data, afterwards keeps its delay in sync with the response's refresh time
    private val observer = object: Observer<Resource<UniversalDataResponse>> {
        override fun onChanged(resource: Resource<UniversalDataResponse>) {
            // Resources without data leave the timer untouched.
            if(resource.data == null) return
            timer?.let {
                val delay = resource.data!!.refreshTime
                // The delay is reset only on a change: a timer at 30 s and a response with
                // refreshTime 60 gives setDelay(60, SECONDS).
                if(it.currentDelay.delay != delay) {
                    timer?.let {
                        it.setDelay(delay, TimeUnit.SECONDS)
                    }
                }
            } ?: {

                // Runs once, on the first response with data, using its refreshTime as the first
                // delay.
                timer = LifecycleIntervalTimerProvider(this@SingleDayViewModel).create(resource.data!!.refreshTime, TimeUnit.SECONDS).apply {
                    setAction {
                        // Each tick calls refresh(false), marking the reload as automatic;
                        // subscribing on the main thread matters because refresh assigns LiveData
                        // values directly.
                        Completable.fromAction {
                            refresh(false)
                        }.subscribeOn(
                                AndroidSchedulers.mainThread())


                    }
                    start()
                }

            }()

        }
    }

    init {
        // The view model observes the result itself, so the timer logic runs even when no screen
        // observes the matches.
        todaysData = params.switchMap { params ->
            AppModule.singleDayMatchesRepo.getSingleDayMatches(params, day) }
                .apply { observe(this@SingleDayViewModel, observer) }
                .apply { register(this) }
        // Unwraps the response into its inner match list, keeping state and error.
        todaysMatches = todaysData.map {
            if(it.data != null && it.state != Resource.Companion.State.LOADING) {
                Resource(it.state, it.data?.data, it.error)
            } else {
                Resource(it.state, it.data?.data, it.error)
            }
        }
    }


}
