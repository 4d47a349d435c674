/*
 * Holds the state behind a match line-up screen. Setting matchDetailsParams makes the repository
 * query the line-up data again. Each non-loading result is unwrapped into a list of ResponseData.
 * Two forever-observers turn that list into UI list items and into the lineupMissing flag. The
 * server's refreshTime drives a lifecycle timer that reloads on its own. updateCoreData has to run
 * before setMatchDetails, because the params are built from coreDataParams with !!. A second,
 * separate chain (rxParams, rxData, lineUpResponse) does the same loading and auto refresh for the
 * RX line-up tab, and its init must run before loadLineup.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.belderex.AppModule
import com.belderex.core.timer.LifecycleIntervalTimer as RxIntervalTimer
import com.belderex.core.timer.LifecycleIntervalTimerProvider
import com.belderex.core.util.Resource as RxResource
import com.belderex.models.MatchDetailsParams as RxMatchDetailsParams
import com.belderex.models.coredata.CoreDataParams as RxCoreDataParams
import com.belderex.models.coredata.ResponseData as RxResponseData
import com.belderex.models.coredata.UniversalDataResponse as RxUniversalDataResponse
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.belderex.core.AnalyticsTracker
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import app.analytics.AppSettings
import app.analytics.Resource
import app.analytics.map2
import app.analytics.switchMap2
import app.emptystate.EmptyStateListItem
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.lazylist.HeaderTitleListItem
import app.idling.TestIdler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import matchdetails.compose.CoachesCardListItem
import matchdetails.compose.DefaultLineupCardListItem
import matchdetails.compose.LineUpCardListItem
import matchdetails.compose.SubstitutionsCardListItem
import matchdetails.R
import app.repository.MatchDetailsRepository
import timer.LifecycleIntervalTimerFactory
import java.util.Locale
import java.util.concurrent.TimeUnit
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalListItem
import app.startup.LifecycleViewModel

class LineUpViewModel(
    application: Application,
    private val matchDetailsRepository: MatchDetailsRepository,
    private val analytics: AnalyticsTracker,
) : LifecycleViewModel() {
    /**
     * Set by updateCoreData and read with !! when building MatchDetailsParams, so it must be
     * non-null before any match is selected.
     */
    private var coreDataParams: CoreDataParams? = null
    /**
     * Guards the two observeForever calls so repeated updateCoreData calls register each observer
     * only once.
     */
    private var sourcesAttached: Boolean = false
    /**
     * Created lazily by the first response that carries a refreshTime of at least 10, then reused
     * and only re-timed.
     */
    private var refreshTimer: LifecycleIntervalTimer? = null

    /**
     * Set to true by a manual refresh and back to false 200 ms after the next non-loading result.
     */
    val refreshingState = MutableLiveData(false)
    val refreshFlow = MutableSharedFlow<Boolean>()
    private val matchDetailsParams = MutableLiveData<MatchDetailsParams>()

    /**
     * Receives every repository result, including loading ones, so the auto-refresh timer follows
     * the latest server refreshTime.
     */
    private val universalDataObserver = Observer<Resource<UniversalDataResponse>> { data ->
        updateRefreshTimer(data)
    }

    private val universalDataResponse: LiveData<Resource<UniversalDataResponse>>
    val lineUpResponseLiveData: LiveData<Resource<List<ResponseData>>>
    val lineupMissing = MutableLiveData<Boolean>(false)

    /**
     * Posts false only when the list is non-null and no entry has a lineup or an info image. An
     * empty list gives false, while a null list or one entry with a lineup gives true.
     */
    private val lineupListObserver = Observer<Resource<List<ResponseData>>> { data ->
        if (data.state == Resource.Companion.ResourceState.LOADING) return@Observer
        lineupMissing.postValue(
            data.data?.all { it.lineup == null && it.info?.img == null } != true
        )
    }
    val lineupListLiveData = MutableLiveData(emptyList<UniversalListItem>())

    /**
     * Builds the rendered list off the observer callback in viewModelScope and publishes it with
     * postValue.
     */
    private val lineupConverterObserver = Observer<Resource<List<ResponseData>>> { data ->
        if(data == null) return@Observer
        data.data?.let { responseList ->
            viewModelScope.launch {
                val lineUpString =
                    application.applicationContext.resources.getString(R.string.lineup_header)
                val substitutionsString =
                    application.applicationContext.resources.getString(R.string.substitution_title)
                val coachString = application.applicationContext.resources.getString(com.belderex.core.R.string.lineup_trainer)
                // Collected outside buildList so it can be placed after all per-entry items. If
                // several entries have both coaches, the last one built overwrites the earlier
                // ones.
                var coachesCard: CoachesCardListItem? = null
                val list = ItemListBuilder.buildItems(responseList, application.applicationContext, screenName = "lineup") { _, responseData ->
                    buildList {
                        // Each entry contributes by priority: lineup first, then substitutions,
                        // then an info empty state. An entry with a lineup never shows its
                        // substitutions here.
                        if (responseData.lineup != null) {
                            // A formation on both teams selects the pitch-style card. Otherwise
                            // players on both teams select the default card, and if neither holds,
                            // no lineup item is added.
                            if (responseData.lineup?.homeTeamLineUp?.formation != null && responseData.lineup?.awayTeamLineUp?.formation != null) {
                                add(HeaderTitleListItem(lineUpString))
                                add(LineUpCardListItem(responseData.lineup!!))
                            } else if (responseData.lineup?.homeTeamLineUp?.players != null && responseData.lineup?.awayTeamLineUp?.players != null) {
                                add(HeaderTitleListItem(lineUpString))
                                add(DefaultLineupCardListItem(responseData.lineup!!))
                            }
                            if (responseData.lineup?.homeTeamLineUp?.coach != null && responseData.lineup?.awayTeamLineUp?.coach != null) {
                                coachesCard = CoachesCardListItem(
                                  homeTeam = responseData.lineup!!.homeTeamLineUp!!.teamName!!,
                                  homeCoach = responseData.lineup!!.homeTeamLineUp!!.coach!!,
                                  awayTeam = responseData.lineup!!.awayTeamLineUp!!.teamName!!,
                                  awayCoach = responseData.lineup!!.awayTeamLineUp!!.coach!!
                                )
                            }
                        } else if (responseData.substitutions != null) {
                            add(HeaderTitleListItem(substitutionsString))
                            add(SubstitutionsCardListItem(responseData.substitutions!!))
                        } else if (responseData.info != null) {
                            // An info entry with a null or blank image adds nothing.
                            if (!responseData.info?.img.isNullOrBlank()) {
                                add(EmptyStateListItem(responseData.info!!))
                            }
                        }
                    }
                }.toMutableList()

                // The coaches card goes right after the last lineup or substitutions card, or at the end
                val coaches = coachesCard
                if (coaches != null) {
                    // Finds the last lineup, default lineup or substitutions card. For example,
                    // [header, LineUp, header, Substitutions, EmptyState] gives index 3, so the
                    // coach header and card go in at 4.
                    val index = list.indexOfLast {
                        it is LineUpCardListItem || it is DefaultLineupCardListItem || it is SubstitutionsCardListItem
                    }
                    // When no such card exists, lastIndex + 1 equals the list size, so the pair is
                    // appended. For an empty list that is position 0.
                    list.addAll((if (index == -1) list.lastIndex else index) + 1, listOf(
                            HeaderTitleListItem(coachString),
                            coaches
                        )
                    )
                }

                lineupListLiveData.postValue(list)
            }
        }
    }

    init {
        // Every new value of matchDetailsParams, including a reassigned equal one, swaps to a
        // fresh repository source.
        universalDataResponse = matchDetailsParams.switchMap2 {
            matchDetailsRepository.getLineup(it)
        }.also { liveData ->
            liveData.observe(this, universalDataObserver)
            // Also hands the source to the lifecycle base class's observeLiveData, in addition to
            // the plain observer above.
            observeLiveData(liveData)
        }

        lineUpResponseLiveData = universalDataResponse.map2 { data ->
            val state = data.state
            // The 200 ms delay keeps the refresh indicator visible briefly even when the result
            // arrives at once.
            if(state != Resource.Companion.ResourceState.LOADING) {
                viewModelScope.launch() {
                    delay(200)
                    refreshingState.postValue(false)
                }
            }
            val lineupData = data.data?.data
            // Keeps state and error, and replaces the whole response with its inner data list.
            Resource(state, lineupData, data.error)
        }
    }

    private fun updateRefreshTimer(data: Resource<UniversalDataResponse>) {
        val universalDataResponse = data.data ?: return

        // A refreshTime below 10 seconds creates no timer and leaves an existing timer unchanged.
        // A value of 30 starts a 30-second timer, and a later 60 only resets its delay.
        if (universalDataResponse.refreshTime >= 10) {
            val refreshTimer = refreshTimer
            if (refreshTimer == null) {
                this.refreshTimer = LifecycleIntervalTimerFactory(this).create(
                    delay = universalDataResponse.refreshTime.toLong(),
                    unit = TimeUnit.SECONDS
                ).apply {
                    // Timed reloads pass false, so they show no refreshing indicator and send no
                    // analytics event.
                    setAction { Completable.fromAction { refresh(false, null) }.subscribeOn(AndroidSchedulers.mainThread()) }
                    resume()
                }
            } else if (refreshTimer.delay.delay != universalDataResponse.refreshTime.toLong()) {
                refreshTimer.setDelay(universalDataResponse.refreshTime.toLong(), TimeUnit.SECONDS)
            }
        }
    }

    fun refresh(shouldShowRefreshLoading: Boolean, verticalPosition: Int? = null) {
        // Also reloads the RX chain and announces the refresh on refreshFlow, whether or not the
        // RX chain has params.
        reloadRx(shouldShowRefreshLoading)
        viewModelScope.launch {
            refreshFlow.emit(shouldShowRefreshLoading)
        }
        TestIdler.increment()
        if (matchDetailsParams.value != null) {
            // Reassigning the same params makes the switchMap query the repository again. With no
            // params yet, nothing is reloaded here.
            matchDetailsParams.value = matchDetailsParams.value
        }
        // Only user-started refreshes raise the indicator and log the "lineup"/"refresh" event
        // with the current match and competition ids.
        if (shouldShowRefreshLoading) {
            refreshingState.postValue(true)
            analytics.trackEvent(
                "lineup",
                "refresh",
                matchDetailsParams.value?.matchId?.toInt(),
                competitionId = matchDetailsParams.value?.competitionId,
            )
        }
    }

    fun startRefreshTimer() {
        refreshTimer?.resume()
    }

    fun stopRefreshTimer() {
        refreshTimer?.pause()
    }

    fun updateCoreData(
        country: String = Locale.getDefault().country,
        version: Int = 1,
        language: String = Locale.getDefault().language,
        appSettingsBuildNumber: Long = AppSettings.buildNumber,
        competitionId: Int,
        matchId: Long,
    ) {
        // The observers are forever-observers, so onCleared must remove them. The flag ensures
        // each is added once.
        if (!sourcesAttached) {
            // Attach the observers only once
            lineUpResponseLiveData.observeForever(lineupConverterObserver)
            lineUpResponseLiveData.observeForever(lineupListObserver)
            sourcesAttached = true
        }

        coreDataParams = CoreDataParams(
            country = country,
            deviceType = version,
            language = language,
            versionCode = appSettingsBuildNumber,
        )
        // Rebuilds the current params with the new core data but the old competition and match,
        // and assigns them only when they differ, so a locale or build change reloads the current
        // match.
        if (matchDetailsParams.value != null) {
            val newParams = MatchDetailsParams(coreDataParams!!, matchDetailsParams.value!!.competitionId, matchDetailsParams.value!!.matchId)
            if (matchDetailsParams.value != newParams) {
                matchDetailsParams.value = newParams
            }
        }
        // Then switches to the requested match. When the ids match the current ones, the equality
        // check in setMatchDetails skips a second reload.
        setMatchDetails(competitionId, matchId)
    }

    fun setMatchDetails(competitionId: Int, matchId: Long) {
        TestIdler.increment()
        // Throws if updateCoreData has not run yet. Equal params are not reassigned, which avoids
        // a redundant repository query.
        val newParams = MatchDetailsParams(coreDataParams!!, competitionId, matchId)
        if (matchDetailsParams.value != newParams) {
            matchDetailsParams.value = newParams
        }
    }

    override fun onCleared() {
        // Only the forever-observers need explicit removal. The observers registered with this as
        // owner follow its lifecycle.
        lineUpResponseLiveData.removeObserver(lineupConverterObserver)
        lineUpResponseLiveData.removeObserver(lineupListObserver)
        super.onCleared()
    }

    // The older (RX) line-up tab (LineUpFragment) loads through AppModule's match details repository: init and loadLineup set what it
    // loads, a manual refresh reloads it, and the server's refresh time drives the auto refresh.
    var isManualRefresh = false
    private var rxCoreParams: RxCoreDataParams? = null
    private val rxParams = MutableLiveData<RxMatchDetailsParams>()
    private var autoRefreshTimer: RxIntervalTimer? = null
    private val rxData: LiveData<RxResource<RxUniversalDataResponse>> = rxParams.switchMap { AppModule.matchDetailsRepo.getMatchLineup(it) }
    /**
     * Unlike updateRefreshTimer, this observer sets no minimum interval. Any non-null refreshTime
     * creates or re-times the timer, and a null one is ignored.
     */
    private val autoRefreshObserver = Observer<RxResource<RxUniversalDataResponse>> { res ->
        val refreshTime = res.data?.refreshTime ?: return@Observer
        val timer = autoRefreshTimer
        if (timer == null) {
            autoRefreshTimer = LifecycleIntervalTimerProvider(this).create(refreshTime, TimeUnit.SECONDS).apply {
                // Timed RX reloads pass false, so isManualRefresh reads false after them.
                setAction { Completable.fromAction { reloadRx(false) }.subscribeOn(AndroidSchedulers.mainThread()) }
                start()
            }
        } else if (timer.currentDelay.delay != refreshTime) {
            timer.setDelay(refreshTime, TimeUnit.SECONDS)
        }
    }

    /**
     * Must precede loadLineup, which reads rxCoreParams with !!. It also starts the auto-refresh
     * observer on rxData.
     */
    fun init(country: String, deviceType: Int, language: String, versionCode: Long) {
        rxCoreParams = RxCoreDataParams(country, deviceType, language, versionCode)
        rxData.observe(this, autoRefreshObserver)
    }

    fun loadLineup(competitionId: Int, matchId: Long) {
        val params = RxMatchDetailsParams(rxCoreParams!!, competitionId, matchId)
        // Identical params are not reassigned, so selecting the same match again does not reload.
        if (rxParams.value != params) rxParams.value = params
    }

    /**
     * Records whether this reload was user-triggered, then reassigns the current params so the
     * switchMap queries AppModule's repository again. It does nothing if no match was loaded.
     */
    private fun reloadRx(manualRefresh: Boolean) {
        isManualRefresh = manualRefresh
        rxParams.value?.let { rxParams.value = it }
    }

    /**
     * Keeps state and error, and replaces the whole RX response with its inner data list.
     */
    val lineUpResponse: LiveData<RxResource<List<RxResponseData>>> = rxData.map { RxResource(it.state, it.data?.data, it.error) }
}
