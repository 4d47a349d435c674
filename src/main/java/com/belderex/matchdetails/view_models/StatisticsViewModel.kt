/*
 * Loads statistics for one match from the repository and turns them into list items for a screen.
 * Setting matchParams drives statsSource through switchMap2, and statsSource feeds both the timer
 * observer and statList. Calling load while resumed makes statList observed forever, and its data
 * is built into statsList items on a coroutine. The server's refresh time starts or retunes an
 * interval timer whose action calls refresh, which reassigns the current params to fetch again.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.analytics.Resource
import app.analytics.Resource.Companion.ResourceState as Status
import app.analytics.map2
import app.analytics.switchMap2
import app.startup.LifecycleViewModel
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.base.timer.LifecycleIntervalTimer
import timer.LifecycleIntervalTimerFactory
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import app.analytics.AppSettings
import app.repository.MatchDetailsRepository
import app.idling.TestIdler
import matchdetails.compose.StatisticsListListItem
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalListItem
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class StatisticsViewModel(
    application: Application,
    private val matchDetailsRepository: MatchDetailsRepository,
    private val analytics: Analytics,
) : LifecycleViewModel() {

    private var coreParams: CoreDataParams? = null
    private var timer: LifecycleIntervalTimer? = null
    private val matchParams = MutableLiveData<MatchDetailsParams>()

    // Starts or adjusts the auto-refresh timer from the refresh time the server sends (at least 10 seconds)
    private val paramsObserver: Observer<Resource<UniversalDataResponse>> = Observer { stats: Resource<UniversalDataResponse> ->
        val data = stats.data ?: return@Observer
        // Refresh times under 10 are ignored, so 5 leaves any timer as it is, while 30 starts or
        // retunes a 30-second timer.
        if (data.refreshTime < 10L) return@Observer
        if (timer == null) {
            // The timer is created only on the first usable response; later responses only adjust
            // its delay.
            timer = LifecycleIntervalTimerFactory(this).create(data.refreshTime.toLong(), TimeUnit.SECONDS).also { t ->
                t.setAction {
                    // The timer action runs refresh on the main thread, because refresh sets
                    // matchParams.value. Passing false skips the loading flag and the analytics
                    // event.
                    Completable.fromAction {
                        refresh(false, null)
                    }.subscribeOn(AndroidSchedulers.mainThread())
                }
                t.resume()
            }

        } else {
            val t = timer!!
            // The timer is reset only when the server sends a different interval from the current
            // one.
            if (t.delay.delay != data.refreshTime.toLong()) {
                timer?.setDelay(data.refreshTime.toLong(), TimeUnit.SECONDS)
            }
        }
    }

    /**
     * paramsObserver must be declared above this, because this initializer subscribes it as soon
     * as the property is built.
     */
    private val statsSource: LiveData<Resource<UniversalDataResponse>> =
        matchParams.switchMap2 { params ->
            matchDetailsRepository.getMatchStats(params)
        }.also { src ->
            src.observe(this, paramsObserver)
            observeLiveData(src)
        }
    val statList: LiveData<Resource<List<ResponseData>>> = statsSource.map2 { resource ->
        if (resource.state != Status.LOADING) {
            viewModelScope.launch {
                delay(200L)
                loading.postValue(false)
            }
        }
        // Keeps the state and error but unwraps the inner list of the response.
        Resource(resource.state, resource.data?.data, resource.error)
    }

    val statsList = MutableLiveData<List<UniversalListItem>>(emptyList())

    /**
     * Resources without data are skipped, so statsList keeps its previous items.
     */
    private val statListObserver = Observer<Resource<List<ResponseData>>> { resource ->
        if (resource == null) {
            return@Observer
        }
        resource.data?.let {
            viewModelScope.launch {
                val context = application.applicationContext
                // Each ResponseData yields one StatisticsListListItem if it has stats and none
                // otherwise.
                val value = ItemListBuilder.buildItems(
                    it,
                    context,
                    screenName = "match_stats"
                ) { _, item ->
                    val list = mutableListOf<UniversalListItem>()
                    item.stats?.let {
                        list.add(StatisticsListListItem(it))
                    }
                    list
                }
                statsList.postValue(value)
            }
        }
    }
    private var observing = false
    private var resumed = false
    val loading = MutableLiveData(false)
    val refreshFlow = MutableSharedFlow<Boolean>()

    fun load(
        country: String = Locale.getDefault().country,
        languageId: Int = 1,
        language: String = Locale.getDefault().language,
        timeOffset: Long = AppSettings.buildNumber,
        competitionId: Int,
        matchId: Long
    ) {
        // Only the first call made after setResumed(true) does anything. Earlier or repeated calls
        // are ignored, including ones with a different matchId.
        if (!observing && resumed) {
            statList.observeForever(statListObserver)
            observing = true
            // This is the only place coreParams is set, and updateParams relies on that with !!.
            coreParams = CoreDataParams(
                country,
                languageId,
                language,
                timeOffset
            )
            updateParams(competitionId, matchId)
        }
    }

    private fun updateParams(competitionId: Int, matchId: Long) {
        TestIdler.resetHome("match_stats")
        val params = MatchDetailsParams(
            coreParams!!,
            competitionId,
            matchId
        )
        // Equal params are not reassigned, which avoids a second fetch.
        if (params != matchParams.value) {
            matchParams.value = params
        }
    }

    fun stopTimer() {
        timer?.pause()
    }

    fun startTimer() {
        timer?.resume()
    }

    fun setResumed(resumed: Boolean) {
        this.resumed = resumed
    }

    /**
     * Observers added with observeForever are not bound to a lifecycle, so the one added in load
     * must be removed here.
     */
    override fun onCleared() {
        if (observing) {
            statList.removeObserver(statListObserver)
            observing = false
        }
        super.onCleared()
    }

    fun refresh(self: Boolean, ligaId: Int?): Boolean {
        viewModelScope.launch {
            // Tells refreshFlow collectors whether the refresh came from the user (true) or from
            // the timer (false).
            refreshFlow.emit(self)
        }
        TestIdler.resetHome("match_stats")
        val params = matchParams.value
        // Reassigning the same value emits it again, so the stats are fetched again. updateParams,
        // unlike this, skips equal values.
        if (params != null) {
            matchParams.value = params
        }
        if (self) {
            loading.postValue(true)
            analytics.trackEvent(
                "match_stats",
                "refresh",
                matchParams.value?.matchId?.toInt(),
                competitionId = matchParams.value?.competitionId,
            )
        }
        // With no params nothing is fetched, so loading is cleared after 200 ms and false is
        // returned. true means a reload was triggered.
        if (params == null) {
            viewModelScope.launch {
                delay(200L)
                loading.postValue(false)
            }
            return false
        }
        return true
    }
}
