/*
 * Builds the live ticker list for one match, counts ticker entries the user has not yet seen, and
 * schedules repeated reloads. loadMatchDetails sets matchDetailsParams, and switchMap asks the
 * repository for the ticker. Each response goes two ways. responseObserver creates or adjusts the
 * refresh timer. tickerResponseLiveData passes the response through mapTickers, which builds rows
 * with mapTickerItem, updates unseenEntries and posts the rows to tickersValue. refresh and the
 * timer reassign the same parameters so switchMap fetches again. The flows carry refresh events,
 * the unseen count, the temporary-goal state and an update signal to the screen.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.startup.AppLifecycleViewModel
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import app.analytics.Resource
import app.analytics.AppSettings
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import dateformat.DateFormats
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.repository.MatchDetailsRepository
import matchdetails.ticker.TickerEntryGoalListItem
import matchdetails.ticker.TickerEntryPlayerCardListItem
import matchdetails.ticker.TickerEntryPlayerGoalListItem
import matchdetails.ticker.TickerEntrySubstitutionListItem
import matchdetails.ticker.TickerEntryTextListItem
import timer.LifecycleIntervalTimerFactory
import ui.universallist.ItemListBuilder
import ui.universallist.UniversalListItem
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The view model is passed as a lifecycle owner to observe and to the timer factory, so its own
 * lifecycle bounds those observers and the timer.
 */
class TickerViewModel(
    application: Application,
    private val matchDetailsRepository: MatchDetailsRepository,
    private val analytics: Analytics
) : AppLifecycleViewModel(application) {
    /**
     * Only read in loadMatchDetails, to build the MatchDetailsParams set right after it.
     */
    private val coreDataParams = MutableLiveData<CoreDataParams>()
    private var currentTag = ""
    /**
     * Keyed by tracking name: true means seen and false means unseen. Holds only text entries and
     * temporary goal entries from the latest response.
     */
    private val unseenEntries = mutableMapOf<String, Boolean>()
    /**
     * Gets every emission, including loading states; updateRefreshTimer returns early unless the
     * data carries a refresh time.
     */
    private val responseObserver = Observer<Resource<UniversalDataResponse>> {
        updateRefreshTimer(it)
    }
    private val matchDetailsParams = MutableLiveData<MatchDetailsParams>()
    /**
     * Any assignment to matchDetailsParams, even of an equal value, makes switchMap drop the
     * previous repository source and start a new fetch.
     */
    private val tickerResponse = matchDetailsParams.switchMap { parameters ->
        matchDetailsRepository.getTicker(parameters)
    }

    init {
        tickerResponse.observe(this, responseObserver)
        observeLiveData(tickerResponse)
    }

    /**
     * Falls back to 0 while loadMatchDetails has not been called yet.
     */
    val matchId: Long
        get() = matchDetailsParams.value?.matchId ?: 0

    val competitionId: Int
        get() = matchDetailsParams.value?.competitionId ?: 0

    // Timer
    private var refreshTimer: LifecycleIntervalTimer? = null
    private var lastRefreshAutomatic = false

    private var paused = false
    val isPaused get() = paused

    private var liveEnabled = true
    val isLiveEnabled get() = liveEnabled

    /**
     * Set by an automatic refresh that is a temporary-goal refresh. Cleared by the next mapTickers
     * run, which then emits on the update flow.
     */
    private var tempGoalShowing = false

    // Response
    val tickerResponseLiveData: LiveData<Resource<List<ResponseData>>> = tickerResponse.map {
        // LiveData.map only runs while this LiveData has an active observer, so mapTickers and its
        // side effects on _tickers and the unseen counter depend on the screen observing it. Once
        // a response is no longer loading, the goal loading flag is cleared after a 200 ms delay.
        if (it.state != Resource.Companion.ResourceState.LOADING) {
            viewModelScope.launch {
                delay(200)
                tempGoalLoadingValue.postValue(false)
            }
        }
        mapTickers(it)
    }

    /**
     * With no replay or buffer, an emission made while nothing collects is dropped, and it
     * suspends until any current collectors take it.
     */
    private val _refreshFlow = MutableSharedFlow<Boolean>()
    val refreshFlowValue: MutableSharedFlow<Boolean>
        get() = _refreshFlow

    private val _tempGoalLoading = MutableLiveData(false)
    val tempGoalLoadingValue: MutableLiveData<Boolean>
        get() = _tempGoalLoading

    // Tickers
    private val _tickers = MutableLiveData<List<UniversalListItem>>().apply {
        // Starting empty makes the first mapTickers run treat every entry as already seen.
        value = ArrayList()
    }

    val tickersValue: LiveData<List<UniversalListItem>>
        get() = _tickers

    /**
     * Number of entries in unseenEntries still marked false.
     */
    private val _refreshCounter = MutableStateFlow(0)
    val refreshCounterFlow: MutableStateFlow<Int>
        get() = _refreshCounter

    private val _tempGoalFlow = MutableStateFlow(false)
    val tempGoalFlowValue: MutableStateFlow<Boolean>
        get() = _tempGoalFlow

    /**
     * Emitted once after a response that follows a temporary-goal refresh.
     */
    private val _updateFlow = MutableSharedFlow<Unit>()
    val updateFlowValue: MutableSharedFlow<Unit>
        get() = _updateFlow

    val analyticsValue: Analytics
        get() = analytics

    fun loadMatchDetails(
        country: String = Locale.getDefault().country,
        coverageId: Int = 1,
        language: String = Locale.getDefault().language,
        timeReferenceTimestamp: Long = AppSettings.buildNumber,
        competitionId: Int,
        matchId: Long
    ) {
        // Uses setValue, so it must be called on the main thread. Each call starts a new fetch
        // through switchMap.
        coreDataParams.value = CoreDataParams(
            country, coverageId, language, timeReferenceTimestamp
        )
        // coreDataParams was assigned just above, so the !! cannot meet null here.
        matchDetailsParams.value = MatchDetailsParams(
            coreDataParams.value!!, competitionId, matchId
        )
    }

    private fun mapTickers(response: Resource<UniversalDataResponse>): Resource<List<ResponseData>> {
        val entries = ItemListBuilder.buildItems(
            response.data?.data,
            getApplication<Application>().applicationContext,
            screenName = "live_ticker",
            localListItems = ::mapTickerItem
        )

        // Update unseen entries
        val textOnlyEntries = entries.filter {
            // Only text entries and temporary goals count toward the unseen badge. Player,
            // substitution and final goal rows are never tracked.
            it is TickerEntryTextListItem || (it is TickerEntryGoalListItem && it.isTemp)
        }

        // When the current list is empty, everything that arrives is marked seen. Example: a first
        // load of 5 text entries gives count 0. A later response with 2 new tracking names adds
        // two false entries, so the count is 2.
        if (_tickers.value?.isEmpty() == true) {
            // Mark all as seen
            textOnlyEntries.forEach {
                unseenEntries[it.getTrackingName()] = true
            }
        } else {
            // Mark new entries as unseen
            textOnlyEntries.forEach {
                // Entries already known keep their seen state across refreshes.
                if (unseenEntries[it.getTrackingName()] == null) {
                    unseenEntries[it.getTrackingName()] = false
                }
            }
        }

        // Remove obsolete unseen entries
        unseenEntries.keys.filter { s -> textOnlyEntries.none { it.getTrackingName() == s } }
            .forEach {
                unseenEntries.remove(it)
            }
        updateUnseenEntries()

        // Set dividers depending on the following entry
        val mappedEntries = entries.mapIndexed { index, item ->
            when {
                item is TickerEntryTextListItem ||
                        item is TickerEntrySubstitutionListItem ||
                        item is TickerEntryPlayerCardListItem -> {
                    applyGoalShowing(item, index != entries.lastIndex && entries[index + 1] is TickerEntryTextListItem)
                }
                item is TickerEntryGoalListItem -> {
                    item.copy(
                        showDivider = index != entries.lastIndex && (entries[index + 1] is TickerEntryTextListItem || entries[index + 1] is TickerEntryGoalListItem),
                        hasTopPadding = index == 0 || entries[index - 1] !is TickerEntryGoalListItem
                    )
                }
                else -> item
            }
        }
        // postValue can be called from any thread; if several posts happen before the main thread
        // runs, only the last one is delivered.
        _tickers.postValue(mappedEntries)

        // Notify about the update after a temporary goal refresh
        if (tempGoalShowing) {
            tempGoalShowing = false
            viewModelScope.launch {
                _updateFlow.emit(Unit)
            }
        }

        // Returns the raw response data with its state and error. The built rows reach the screen
        // only through tickersValue.
        return Resource(response.state, response.data?.data, response.error)
    }

    /**
     * Turns one response entry into zero to three rows, in this order: a text row (not for TEMP
     * entries), then a player goal row and a goal row, a substitution row, or a player card row.
     * mapTickers uses this order to choose dividers.
     */
    private fun mapTickerItem(index: Int, item: ResponseData): List<UniversalListItem> {
        val entries = mutableListOf<UniversalListItem>()

        item.tickerEntry?.apply entry@{
            // Text ticker entry
            if (eventStatus != "TEMP") {
                // For status 16, or any minute of 0, the timestamp is read as seconds and shown as
                // a formatted clock time. Otherwise the minute is shown with an apostrophe, for
                // example minute 23 becomes "23’".
                val time = when (status) {
                    16 -> DateFormats.timeFormatter().format(timestamp!!.toLong() * 1000)
                    else -> {
                        when (minute) {
                            0 -> DateFormats.timeFormatter().format(timestamp!!.toLong() * 1000)
                            else -> "$minute’"
                        }
                    }
                }
                val type = type ?: ""
                val title = title ?: ""
                val body = body ?: ""
                entries.add(
                    TickerEntryTextListItem(
                        tickerType = type,
                        title = title,
                        text = body,
                        showDivider = true,
                        timelineText = time,
                        id = id,
                        isWelcomeText = type == "WELCOME",
                        largeTitle = type != "SUBSTITUTION",
                        matchEventId = matchEventId ?: -1,
                        noPadding = player != null && (eventTypeV2 == 1 || eventTypeV2 == 2)
                    )
                )
            }

            // eventTypeV2 1 yields a player goal row, plus a goal row when the type is GOAL. Any
            // other value yields a substitution row when the type is SUBSTITUTION, or else a
            // player card row when eventTypeV2 is 2.
            when (eventTypeV2) {
                // Player goal entry
                1 -> {
                    player?.apply {
                        entries.add(
                            TickerEntryPlayerGoalListItem(
                                tickerType = type ?: "",
                                id = "PLAYER_GOAL_${this@entry.hashCode()}",
                                name = name ?: "",
                                image = img ?: "",
                                team = team ?: "",
                                eventType = eventTypeV2 ?: -1,
                                eventQualifier = eventTypeQualifierV2 ?: -1
                            )
                        )
                    }

                    // Goal entry
                    if (type == "GOAL") {
                        val type = type ?: ""
                        val primaryColor = team?.primaryColor ?: ""
                        val secondaryColor = team?.secondaryColor ?: ""
                        val thirdColor = team?.thirdColor
                        val isHomeTeam = isHomeEvent == true
                        val teamId = team?.id ?: -1
                        val homeScore = team1Score ?: 0
                        val awayScore = team2Score ?: 0
                        val teamName = team?.name ?: ""
                        // TEMP entries reach this branch, so a temporary goal becomes a goal row
                        // marked isTemp. mapTickers counts those rows as unseen.
                        val isTemp = eventStatus == "TEMP"
                        entries.add(
                            TickerEntryGoalListItem(
                                tickerType = type,
                                primaryColor = primaryColor,
                                secondaryColor = secondaryColor,
                                patternColor = thirdColor,
                                isHomeEvent = isHomeTeam,
                                teamId = teamId,
                                team1Score = homeScore,
                                team2Score = awayScore,
                                teamName = teamName,
                                showDivider = true,
                                hasTopPadding = true,
                                isTemp = isTemp
                            )
                        )
                    }
                }
                else -> {
                    // Sub entry
                    if (type == "SUBSTITUTION") {
                        val type = type ?: ""
                        // The receiver here is the ticker entry, the same object the player ids
                        // hash.
                        val itemId = "SUB_${hashCode()}"
                        val name = subIn?.name ?: ""
                        val position = subIn?.subtitle ?: ""
                        val playerImg = subIn?.img ?: ""
                        val outName = subOut?.name ?: ""
                        val outPosition = subOut?.subtitle ?: ""
                        val outPlayerAvatar = subOut?.img ?: ""
                        entries.add(
                            TickerEntrySubstitutionListItem(
                                tickerType = type,
                                id = itemId,
                                playerInName = name,
                                playerInSubtitle = position,
                                playerInImage = playerImg,
                                playerOutName = outName,
                                playerOutSubtitle = outPosition,
                                playerOutImage = outPlayerAvatar,
                                showDivider = true
                            )
                        )
                    } else if (eventTypeV2 == 2) {
                        // Player card ticker entry
                        player?.apply {
                            entries.add(
                                TickerEntryPlayerCardListItem(
                                    tickerType = type ?: "",
                                    id = "PLAYER_CARD_${this@entry.hashCode()}",
                                    name = name ?: "",
                                    image = img ?: "",
                                    team = team ?: "",
                                    card = eventTypeQualifierV2 ?: -1,
                                    showDivider = true
                                )
                            )
                        }
                    }
                }
            }
        }
        return entries
    }

    /**
     * Emits true whenever the ticker is paused or live is enabled. Being a StateFlow, it skips a
     * value equal to the current one.
     */
    private fun updateTempGoalShowing() {
        viewModelScope.launch {
            _tempGoalFlow.emit(paused || liveEnabled)
        }
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        updateTempGoalShowing()
    }

    fun setLiveEnabled(enabled: Boolean) {
        this.liveEnabled = enabled
        updateTempGoalShowing()
    }

    /**
     * Only automatic refreshes show the goal loader, can arm the temporary-goal update and log an
     * impression. The timer and resumeTimer pass false, so they do none of these. Every call still
     * emits the flag on the refresh flow.
     */
    fun refresh(automatic: Boolean, delay: Int?, isTemporaryGoalRefresh: Boolean = true) {
        viewModelScope.launch {
            _refreshFlow.emit(automatic)
        }
        lastRefreshAutomatic = automatic
        if (automatic) {
            // Show goal loading
            if (isTemporaryGoalRefresh) {
                tempGoalShowing = true
            }
            _tempGoalLoading.postValue(true)
            analytics.logPageImpression(
                "live_ticker",
                "refresh",
                detailId = matchDetailsParams.value?.matchId?.toInt(),
                competitionId = matchDetailsParams.value?.competitionId
            )
        }
        // Call observers via change to source value
        matchDetailsParams.value?.let {
            // Reassigning the current value still notifies observers, which re-runs switchMap and
            // refetches. Before loadMatchDetails this does nothing. setValue requires the main
            // thread.
            matchDetailsParams.value = it
        }
    }

    private fun updateRefreshTimer(response: Resource<UniversalDataResponse>) {
        // Without a refresh time no timer is created or changed. Values under 10 are ignored and
        // any existing interval is kept. Example: 30 starts a 30-second timer, a later 60 changes
        // its delay, and a later 5 leaves it at 60.
        val refreshTime = response.data?.refreshTime ?: return
        if (refreshTime < 10) return
        val refreshTimer = refreshTimer
        if (refreshTimer == null) {
            // The timer is created only once. Later responses only adjust its delay.
            val factory = LifecycleIntervalTimerFactory(this)
            this.refreshTimer = factory.create(refreshTime.toLong(), TimeUnit.SECONDS)
            this.refreshTimer?.apply {
                setAction {
                    // Runs on the main thread, where refresh may set LiveData values.
                    Completable.fromAction { refresh(false, null) }.subscribeOn(AndroidSchedulers.mainThread())
                }
                start()
            }
        } else {
            if (refreshTimer.delay.delay != refreshTime.toLong()) {
                refreshTimer.setDelay(refreshTime.toLong(), TimeUnit.SECONDS)
            }
        }
    }

    fun pauseTimer() {
        refreshTimer?.pause()
    }

    /**
     * Reloads at once, then restarts the periodic timer.
     */
    fun resumeTimer() {
        refresh(false, null)
        refreshTimer?.start()
    }

    fun trackTickerClick(tickerType: String, eventId: Int?) {
        // Blank ticker types are not logged. eventId is sent as the match status field.
        if (tickerType.isNotBlank()) {
            analytics.logTickerEvent(
                eventType = "ticker_event_clicked",
                matchId = matchId,
                competitionId = competitionId,
                matchStatus = eventId,
                tickerEntryType = tickerType
            )
        }
    }

    /**
     * Sets every tracked entry to seen, so the emitted count becomes 0.
     */
    fun markAllSeen() {
        unseenEntries.keys.forEach {
            unseenEntries[it] = true
        }
        updateUnseenEntries()
    }

    /**
     * Keys not in the map are ignored, and no count is emitted for them.
     */
    fun markSeen(key: String) {
        if (unseenEntries.containsKey(key)) {
            unseenEntries[key] = true
            updateUnseenEntries()
        }
    }

    private fun updateUnseenEntries() {
        // Counts entries still false, meaning unseen.
        val unseen = unseenEntries.values.toList().count { !it }
        viewModelScope.launch {
            _refreshCounter.emit(unseen)
        }
    }

    /**
     * Copies the four ticker row types with the given divider flag. Any other row is returned
     * unchanged.
     */
    private fun applyGoalShowing(item: UniversalListItem, showDivider: Boolean): UniversalListItem = when (item) {
        is TickerEntryTextListItem -> item.copy(showDivider = showDivider)
        is TickerEntryGoalListItem -> item.copy(showDivider = showDivider)
        is TickerEntryPlayerCardListItem -> item.copy(showDivider = showDivider)
        is TickerEntrySubstitutionListItem -> item.copy(showDivider = showDivider)
        else -> item
    }

}
