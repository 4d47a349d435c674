/*
 * Backs the match details screen: it loads one match from MatchDetailsRepository, keeps it
 * refreshed on a server-given interval, and turns the response into list items and highlight
 * events. Requests flow from refreshCoreData and loadDetails2 into paramsLiveData. switchMap
 * fetches details from there, and the result feeds the refresh timer, matchLiveData and
 * responseLiveData. A permanent observer on responseLiveData rebuilds listItems on each response.
 * A separate collector on readCheckFlow picks recent unread highlights from readStates and emits
 * them on pendingFlow. refreshCoreData must run before loadDetails2, because loadDetails2
 * dereferences coreParams with !!.
 */
package com.belderex.matchdetails.view_models

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import ads.AdLoader
import app.ads.ListItemGenerator
import com.belderex.core.AnalyticsTracker as Analytics
import base.BaseViewModel
import app.config.ConfigRepository
import app.repository.MatchDetailsRepository
import app.notifications.NotificationViewModel
import app.analytics.TimeFormatter
import app.analytics.Resource
import app.settings.SettingsHelper
import com.belderex.core.AdManager
import com.belderex.core.AdjustRevenueTracker
import com.belderex.core.RemoteConfig
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.Match
import com.belderex.core.models.MatchDetail
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import timer.LifecycleIntervalTimerFactory
import ui.universallist.ItemListBuilder
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The class keeps a Context in a field, so the static-field-leak lint warning is suppressed.
 */
@SuppressLint("StaticFieldLeak")
class MatchDetailsViewModel(
    val context: Context,
    private val matchDetailsRepository: MatchDetailsRepository,
    private val listItemGenerator: ListItemGenerator,
    val remoteConfigService: RemoteConfig,
    val adjustService: AdjustRevenueTracker,
    val aatKitService: AdManager,
    val configRepository: ConfigRepository,
    val analytics: Analytics,
    val inAppNotificationHandler: NotificationViewModel
) : BaseViewModel() {

    /**
     * The defaults come from the device locale and the installed version code; platform defaults
     * to 1.
     */
    fun refreshCoreData(
        country: String = Locale.getDefault().country,
        platform: Int = 1,
        language: String = Locale.getDefault().language,
        appVersion: Long = SettingsHelper.versionCode
    ) {

        coreParams.value = CoreDataParams(
            country,
            platform,
            language,
            appVersion
        )
        // update the params if details were requested already
        if (paramsLiveData.value != null) {
            // This keeps the current competition and match but swaps in the new core params, so a
            // locale or version change reloads the same match.
            val newParams = MatchDetailsParams(
                coreParams.value!!,
                paramsLiveData.value!!.competitionId,
                paramsLiveData.value!!.matchId
            )
            if (paramsLiveData.value != newParams) {
                // reload data from server
                paramsLiveData.value = newParams
            }
        }

        // Only the first call starts the collector on readCheckFlow; it handles each emission
        // until viewModelScope is cancelled.
        if (readCheckJob == null) readCheckJob = viewModelScope.launch {
            // Each emission waits one second and then takes the unread highlights within five
            // minutes of the current match minute. For example, at minute 60, an unread highlight
            // at 57 qualifies (3 ≤ 5) and one at 52 does not (8 > 5). Without match data the
            // minute is 0, so every highlight with a minute of -5 or more qualifies.
            readCheckFlow.collect {
                delay(1000)
                // emit the newest recent unread highlight and mark the recent unread ones as read
                val minute = matchLiveData.value?.data?.minute ?: 0

                readStates
                    .map { "${it.key} : ${it.value.read}" }
                    .let {
                        Log.d("PEN_READ", " -> $it")
                    }

                readStates
                    .filter {
                        val read = it.value.read
                        !read
                     }
                    .filter {
                        (minute - it.value.highlight.minute) <= 5
                    }
                    .values
                    .let { highlights ->

                        if( highlights.isNotEmpty() ) {
                            highlights
                                .maxBy { it.index }
                                .also {

                                    // Nothing is emitted within ten seconds of lastRefreshMillis,
                                    // which is set at construction and in startRefreshTimer.
                                    if( System.currentTimeMillis() - lastRefreshMillis > 10000 ) {
                                        pendingFlow.emit(it.highlight)
                                    }

                                }
                            }

                        // All candidates are marked read, including any not emitted, so the same
                        // highlights are never offered twice.
                        highlights.forEach { it.markRead() }
                    }
            }
        }

    }

    /**
     * Responses without data are ignored. The first data creates and starts the timer with
     * refreshTime in seconds; later data only resets the delay when refreshTime differs from the
     * timer's current delay.
     */
    private  fun updateRefreshTimer(res: Resource<UniversalDataResponse>) {
        Resource@ res.data?.let { data ->

            if (intervalTimer == null) {
                // create new timer if none exists
                intervalTimer = LifecycleIntervalTimerFactory(this).create(
                    data.refreshTime.toLong(),
                    TimeUnit.SECONDS
                ).apply {
                    setAction {
                        // The action runs on the main thread because refresh writes
                        // paramsLiveData.value, and LiveData requires setValue on the main thread.
                        Completable.fromAction { refresh(false) }
                            .subscribeOn(AndroidSchedulers.mainThread())
                    }
                    start()
                }
            } else if (data.refreshTime.toLong() != intervalTimer!!.delay.delay) {
                // or reschedule existing time
                intervalTimer?.setDelay(data.refreshTime.toLong(), TimeUnit.SECONDS)
            }
        }

    }

    fun loadDetails2(
        competitionId: Int, matchId: Long,
    ) {

        // Observing forever means items are built without a lifecycle owner; onCleared removes the
        // observer again.
        AdLoader.reset()

        if( !observerAttached ) {
            responseLiveData.observeForever(itemsObserver)
        }

        Log.d("DETAILS_AD", "loadDetails($competitionId, $matchId)")
        this.competitionId = competitionId
        this.matchId = matchId.toInt()
        // This throws if refreshCoreData has not set coreParams yet. Params are assigned only when
        // they differ, so reopening the same match does not reload it.
        val params = MatchDetailsParams(coreParams.value!!, competitionId, matchId)
        if (paramsLiveData.value != params) {
            // load data from server
            paramsLiveData.value = params
        }


    }

    private val paramsLiveData = MutableLiveData<MatchDetailsParams>()
    private val detailsLiveData: LiveData<Resource<UniversalDataResponse>>

    val matchLiveData: LiveData<Resource<Match?>>
    val responseLiveData: LiveData<Resource<List<ResponseData>?>>


    /**
     * index ranks highlights so the read check can emit the newest candidate.
     */
    data class HighlightReadState(
        val highlight: MatchDetail,
        val index: Int,
        var read: Boolean
    ) {
        fun markRead() {
            read = true
        }
    }

    /**
     * Entries are keyed by the highlight's readId, as the lookup in markHighlightRead shows.
     */
    val readStates = mutableMapOf<String, HighlightReadState>()
    private var observerAttached = false
    private var readCheckJob: Job? = null


    val refreshingFlow = MutableSharedFlow<Boolean>()
    val pendingFlow = MutableSharedFlow<MatchDetail>()
    val readCheckFlow = MutableSharedFlow<Unit>()
    val refreshingLive = MutableLiveData(false)

    private val seenItemHashes = mutableSetOf<String>()

    fun markHighlightRead(highlight: MatchDetail) {
        val key = highlight.readId
        // An unknown readId is ignored.
        readStates[key]?.markRead()
    }

    fun stopRefreshTimer() {
        // This does nothing until the first response with data has created the timer.
        intervalTimer?.stop()
    }

    val listItems = MutableLiveData(emptyList<Any>())
    var firstLoad = true

    private val itemsObserver: Observer<Resource<List<ResponseData>?>> = Observer { res -> buildItems(res) }

    /**
     * matchStatus defaults to the latest loaded status and is evaluated when refresh is called.
     */
    fun refresh(
        refreshing: Boolean,
        matchStatus: Int? = matchLiveData.value?.data?.status ) {
        viewModelScope.launch {
            refreshingFlow.emit(refreshing)
        }

        refreshRequested = refreshing

        if (paramsLiveData.value != null) {
            // Re-assigning the same params makes switchMap call getMatchDetails again, which is
            // how both manual and timer refreshes reload.
            paramsLiveData.value = paramsLiveData.value
        }


        // Only user-started refreshes show the indicator and log analytics. The indicator is
        // cleared in the responseLiveData mapping once a non-loading state arrives.
        if( refreshing ) {
            refreshingLive.postValue(true)
            analytics.logPageImpression("match_details", "refresh",
                detailId = paramsLiveData.value?.matchId?.toInt(),
                competitionId = paramsLiveData.value?.competitionId,
                matchStatus = matchStatus
            )
        }
    }

    /**
     * headerType is a string resource name resolved at runtime. If no resource has that name,
     * getIdentifier returns 0 and getString throws Resources.NotFoundException.
     */
    fun formatHeader(headerType: String, kickOff: Long, context: Context): String {
        val resources = context.resources
        val resId = resources.getIdentifier(headerType, "string", context.packageName)
        return resources.getString(resId) + " " + TimeFormatter.formatKickOffLowerCase(
            kickOff,
            context.resources
        )
    }

    var lastRefreshMillis = System.currentTimeMillis()
        private set




    /**
     * Restarting the timer resets lastRefreshMillis, which also pauses highlight emission for ten
     * seconds, and reloads immediately.
     */
    fun startRefreshTimer() {
        lastRefreshMillis = System.currentTimeMillis()
        refresh(false)
        intervalTimer?.start()
    }

    val reloadFlow = MutableSharedFlow<Unit>()
    /**
     * replay = 1 lets collectors that subscribe late still receive the current match id.
     */
    val matchIdFlow = MutableSharedFlow<Int>(
        replay = 1
    )

    val highlightFlow = MutableSharedFlow<MatchDetail>()

    suspend fun emitHighlight(highlight: MatchDetail) {
        highlightFlow.emit(highlight)
    }

    /**
     * The id is emitted before reloadFlow, so reload handlers can read the new id from
     * matchIdFlow's replay.
     */
    suspend fun emitMatchId(matchId: Int) {
        matchIdFlow.emit(matchId)
        reloadFlow.emit(Unit)
    }

    var competitionId = -1
        private set
    private var matchId = -1
    private val coreParams = MutableLiveData<CoreDataParams>()

    /**
     * This is null until any details have been requested.
     */
    val currentCompetitionId: Int?
        get() = paramsLiveData.value?.competitionId

    private val timerObserver: Observer<Resource<UniversalDataResponse>> = Observer { res -> updateRefreshTimer(res) }

    private var intervalTimer: LifecycleIntervalTimer? = null
        private set
    private var refreshRequested = false

    fun markItemSeen(itemHashCode: String) {
        seenItemHashes.add(itemHashCode)
    }

    fun isItemSeen(itemHashCode: String): Boolean {
        return seenItemHashes.contains(itemHashCode)
    }

    /**
     * The forever observer must be removed here, or responseLiveData would keep the view model's
     * observer alive.
     */
    override fun onCleared() {
        responseLiveData.removeObserver(itemsObserver)
        super.onCleared()
    }

    /**
     * Responses without data leave listItems unchanged.
     */
    private fun buildItems(res: Resource<List<ResponseData>?>) {
        res.data?.let { res ->

            viewModelScope.launch {

                // firstLoad is true while no highlight read states are known yet.
                firstLoad = readStates.isEmpty()

                // regenerate list items
                listItems.postValue(ItemListBuilder.buildItems(
                    res,
                    context,
                    true,
                    competitionId = paramsLiveData.value?.competitionId ?: -1,
                    screenName = "match_details"
                ) { index, responseData ->
                    // the match details entries (info card, highlights, live animation ...); others map as usual
                    val items = buildListItems()(index, responseData, emptyList())

                    // buildListItems returns an untyped list, so it is cast to the item type that
                    // ItemListBuilder expects.
                    @Suppress("UNCHECKED_CAST")
                    items as List<ui.universallist.UniversalListItem>
                })
            }
        }
    }

    /**
     * This block sits after the property declarations because Kotlin runs initializers in order.
     * Moved earlier, timerObserver would still be null when it is registered.
     */
    init {
        detailsLiveData = paramsLiveData.switchMap { params: MatchDetailsParams ->
            matchDetailsRepository.getMatchDetails(params)
        }
        // The timer observer is bound to this view model as lifecycle owner, unlike itemsObserver.
        detailsLiveData.observe(this, timerObserver)
        track(detailsLiveData)
        // The match is taken from the first response entry whose type is "match".
        matchLiveData = detailsLiveData.map { res ->
            Resource(
                res.state,
                res.data?.data?.firstOrNull { it.type == "match" }?.match,
                res.error
            )
        }
        responseLiveData = detailsLiveData.map { res ->
            if( res.state != Resource.Companion.ResourceState.LOADING ) {
                viewModelScope.launch {
                    // The short delay keeps the refresh indicator visible briefly before it is
                    // cleared.
                    delay(200)
                    refreshingLive.postValue(false)
                }
            }
            Resource(res.state, res.data?.data, res.error)
        }
    }
}
