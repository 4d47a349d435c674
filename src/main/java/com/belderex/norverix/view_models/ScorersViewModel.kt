/*
 * Loads a competition's scorers table for display and keeps it fresh. Each load or refresh writes
 * a TableParams into paramsLiveData. The repository query that follows feeds onTimerData, which
 * starts or retunes an interval timer from the response's refresh time. Through results it also
 * feeds onResponse, which turns the data into a header-plus-rows item list in scoreList, and the
 * timer re-runs refresh(false) so the cycle repeats while it runs. loadScorers2 must be called
 * before anything reaches scoreList, since it attaches the observer that onCleared later removes,
 * and a second, RX-backed scorers stream reads the same params.
 */
package com.belderex.norverix.view_models

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.belderex.AppModule
import com.belderex.core.util.Resource as RxResource
import com.belderex.models.TableParams as RxTableParams
import com.belderex.models.coredata.CoreDataParams as RxCoreDataParams
import com.belderex.models.coredata.UniversalDataResponse as RxUniversalDataResponse
import app.startup.LifecycleViewModel
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.TableParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import app.idling.TestIdler
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import norverix.compose.ScorersHeaderListItem
import norverix.compose.ScorersRowListItem
import app.repository.ScorersCache
import timer.LifecycleIntervalTimerFactory
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalListItem
import app.analytics.AppSettings
import app.analytics.Resource
import app.analytics.map2
import app.analytics.switchMap2

class ScorersViewModel(
    application: Application,
    private val scorersRepository: ScorersCache,
    val analytics: Analytics
) : LifecycleViewModel() {
    private var timer: LifecycleIntervalTimer? = null
    /**
     * Routes every repository result to onTimerData, so the timer follows the latest refresh time.
     */
    private val observer = Observer<Resource<UniversalDataResponse>> { onTimerData(it) }

    /**
     * Set once loadingObserver is attached, so repeated loads never attach it twice.
     */
    private var isSubscribed = false
    private var isRefreshing = false

    /**
     * Single source of the current query; every load and refresh works by writing it.
     */
    private val paramsLiveData = MutableLiveData<TableParams>()
    var screenName = "scorers"
        private set
    
    private val resultLiveData = paramsLiveData.switchMap2 {
        scorersRepository.scorers(it)
    }.also {
        // Drives the refresh timer from the response's refresh time
        it.observe(this, observer)
        observeLiveData(it)
    }

    val loadingFlow = MutableSharedFlow<Boolean>()

    val refreshing = MutableLiveData(false)

    val results: LiveData<Resource<UniversalDataResponse>> =
        resultLiveData.map2 { resource ->
            if (resource.state != Resource.Companion.ResourceState.LOADING) {
                // Any state other than LOADING ends a manual refresh, so the indicator turns off
                // on success and on error alike.
                refreshing.postValue(false)
            }
            resource
        }

    val competitionId: Int?
        get() = paramsLiveData.value?.competitionId

    /**
     * Attached with observeForever in loadScorers2 and removed in onCleared; it rebuilds scoreList
     * from each result.
     */
    private val loadingObserver = Observer<Resource<UniversalDataResponse>> {
        onResponse(application, it)
    }

    val scoreList: MutableLiveData<List<UniversalListItem>> = MutableLiveData(emptyList())

    private fun onResponse(application: Application, resource: Resource<UniversalDataResponse>?) {
        // Results with no payload leave the current list untouched.
        val data = resource?.data?.data ?: return
        viewModelScope.launch {
            // Items are built off the main thread, hence postValue rather than setValue.
            withContext(Dispatchers.Default) {
                scoreList.postValue(
                    ItemListBuilder.buildItems(data, application.applicationContext) { _, universalListItem ->
                        val scorerList = universalListItem.scorers

                        // Items with no scorers add nothing to the list.
                        if (scorerList == null) {
                            listOf()
                        } else {
                            val scorerListItems: MutableList<UniversalListItem> = mutableListOf()
                            scorerListItems.add(ScorersHeaderListItem("scorer_header"))
                            scorerList.forEachIndexed { index, scorer ->
                                val scorerListItem = ScorersRowListItem(
                                    scorer,
                                    when {
                                        // For positions 1, 1, 3 the rows get 1, -1, 0: the first
                                        // row always gets 1, a row tied with the one above gets
                                        // -1, any other row gets 0. The last argument is false
                                        // only for the first row.
                                        index == 0 -> 1
                                        scorer.position == scorerList[index - 1].position -> -1
                                        else -> 0
                                    },
                                    index != 0
                                )
                                scorerListItems.add(scorerListItem)
                            }
                            scorerListItems
                        }
                    }
                )
            }
        }
    }

    private fun onTimerData(resource: Resource<UniversalDataResponse>) {
        val response = resource.data ?: return
        // Refresh times under 10 seconds neither start nor retune the timer; for example 5 is
        // ignored, while 30 gives a 30-second interval.
        if (response.refreshTime < 10) return

        if (timer == null) {
            val timerFactory = LifecycleIntervalTimerFactory(this)
            val timer =
                timerFactory.create(response.refreshTime.toLong(), TimeUnit.SECONDS)
            // The action runs refresh(false) on the main thread because refresh writes
            // paramsLiveData with setValue, which LiveData only allows there.
            timer.setAction { Completable.fromAction { refresh(false) }.subscribeOn(AndroidSchedulers.mainThread()) }
            timer.resume()
            this.timer = timer
        } else {
            val time = response.refreshTime
            // Retunes only when the interval changed, for example from 30 to 60 seconds.
            if (timer!!.delay.delay != time.toLong()) {
                timer?.setDelay(time.toLong(), TimeUnit.SECONDS)
            }
        }
    }

    override fun onCleared() {
        // An observer added with observeForever has no lifecycle, so it must be detached here.
        results.removeObserver(loadingObserver)
        super.onCleared()
    }

    fun loadScorers2(
        country: String = Locale.getDefault().country,
        season: Int = 1,
        language: String = Locale.getDefault().language,
        cacheTime: Long = AppSettings.instance.buildNumber,
        competitionId: Int
    ) {
        if (!isSubscribed) {
            results.observeForever(loadingObserver)
            isSubscribed = true
        }
        val newParams = TableParams(
            CoreDataParams(country, season, language, cacheTime),
            competitionId, -1
        )
        // Equal params leave paramsLiveData alone, so no reload starts and TestIdler is not
        // incremented.
        if (paramsLiveData.value != newParams) {
            TestIdler.increment("loadScorers()")
            paramsLiveData.value = newParams
        }
    }

    fun stopTimer() {
        timer?.pause()
    }

    /**
     * true marks a user refresh, which shows the indicator and logs an analytics event; false, as
     * sent by the timer, only reloads.
     */
    fun refresh(refresh: Boolean) {
        viewModelScope.launch {
            loadingFlow.emit(refresh)
        }
        isRefreshing = refresh
        if (refresh) {
            refreshing.postValue(true)
            val params = paramsLiveData.value

            analytics.trackEvent(
                screenName,
                "refresh",
                competitionId = params?.competitionId
            )
        }

        if (paramsLiveData.value != null) {
            TestIdler.increment("refresh()")
            // Writing the same value again still dispatches to observers, which sends the current
            // params through both switchMap chains once more. Before the first load the value is
            // null and nothing reloads.
            paramsLiveData.value = paramsLiveData.value
        }
    }

    fun startTimer() {
        timer?.resume()
    }

    // The older RX screens' API (CompetitionActivity, ScorersFragment, CupTablesFragment): the load, refresh and
    // timer above, and the scorers of the same params read through the RX repository.
    val scorers: LiveData<RxResource<RxUniversalDataResponse>> = paramsLiveData.switchMap { params ->
        params.coreDataParams.let {
            // Each new params value replaces the RX query, with the core fields copied one by one
            // into the RX types.
            AppModule.scorersInfoRepo.getScorersData(
                RxTableParams(RxCoreDataParams(it.country, it.deviceType, it.language, it.versionCode), params.competitionId, params.groupId)
            )
        }
    }

    /**
     * Reports the flag passed to the latest refresh call.
     */
    val isManualRefresh: Boolean get() = isRefreshing

    fun loadScorers(country: String, season: Int, language: String, cacheTime: Long, competitionId: Int) =
        loadScorers2(country, season, language, cacheTime, competitionId)

    fun resumeAutoRefresh() = startTimer()

    fun pauseAutoRefresh() = stopTimer()
}
