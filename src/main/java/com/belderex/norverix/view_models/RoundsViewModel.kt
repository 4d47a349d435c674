/*
 * Drives a rounds-and-matches screen, with the RoundInfoParams held in roundParams as its single
 * input. Each new params value switches matchesData to the repository's current-round or
 * chosen-round stream, and the rounds property maps the same params onto the RX repository's model
 * types. matchesData is observed from construction, so handleMatches can start or retune an
 * interval timer whose ticks call refresh(false), which sets the unchanged params again to reload.
 * One of the init overloads must run before loadRounds, because coreDataParams is dereferenced
 * with !! there. Round titles and zero-based round indices are pushed into state flows from
 * LiveData observers that the first init sets up.
 */
package com.belderex.norverix.view_models

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.belderex.AppModule
import app.analytics.AppSettings
import app.analytics.Resource
import app.analytics.combineLatest
import app.analytics.map2
import app.analytics.observeUntilWith
import app.analytics.switchMap2
import app.idling.TestIdler
import app.repository.CompetitionMatchesCache
import app.startup.LifecycleViewModel
import timer.LifecycleIntervalTimerFactory
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.MatchesResponse
import com.belderex.core.models.RoundInfoParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.util.Resource as RxResource
import com.belderex.models.MatchesResponse as RxMatchesResponse
import com.belderex.models.RoundInfoParams as RxRoundInfoParams
import com.belderex.models.coredata.CoreDataParams as RxCoreDataParams
import com.belderex.models.coredata.ResponseData as RxResponseData
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class RoundsViewModel(
    private val roundInfoRepository: CompetitionMatchesCache,
    val analytics: Analytics
) : LifecycleViewModel() {

    /**
     * Built by either init overload; loadRounds and the params rebuild in init use it with !!, so
     * it must be set before they run.
     */
    private var coreDataParams: CoreDataParams? = null
    /**
     * Created on the first matches resource that carries data; after that only its delay is
     * adjusted.
     */
    private var refreshTimer: LifecycleIntervalTimer? = null
    /**
     * Holds the forced flag of the latest refresh call, so a timer tick resets it to false; read
     * through isManualRefresh.
     */
    private var refreshing = false

    var contentType = "matches"

    /**
     * Stays -1 until init sets it; used by analytics logging and by onRoundsSelected.
     */
    var competitionId = -1
        private set


    // first is the previous selection, second is the current selection
    private val _roundSelection = MutableLiveData<Pair<Int?, Int>>(null to -1)
    val roundSelection: LiveData<Pair<Int?, Int>> get() = _roundSelection

    private val roundParams = MutableLiveData<RoundInfoParams>()
    /**
     * Round -1 asks for the current round and leaves the selection alone; any other number is
     * first recorded as the current selection, so params for round 3 turn a selection of (null,
     * -1) into (-1, 3).
     */
    val matchesData = roundParams.switchMap2 {
        when (it.roundNumber) {
            -1 -> roundInfoRepository.currentRoundMatches(it)
            else -> run {
                updateRoundSelection(it.roundNumber)
                roundInfoRepository.roundMatches(it)
            }
        }
    }

    /**
     * Kept as a field so the observer registered against the view model's own lifecycle in init is
     * a fixed instance.
     */
    private val matchesObserver = Observer<Resource<MatchesResponse>> {
        handleMatches(it)
    }

    init {
        // Passing this compiles only because LifecycleViewModel is a LifecycleOwner, so the
        // observer lives as long as that lifecycle.
        matchesData.observe(this, matchesObserver)
        observeLiveData(matchesData)
    }

    /**
     * Set to true only by a forced refresh and cleared by roundsListData.
     */
    val loadingState = MutableLiveData(false)

    /**
     * Any non-LOADING resource, success or error alike, posts loadingState back to false 100 ms
     * later; the data is narrowed to roundMatches while state and error are kept.
     */
    val roundsListData = matchesData.map2 {
        if (it.state != Resource.Companion.ResourceState.LOADING) {
            // clear the loading flag after a short delay
            viewModelScope.launch {
                delay(100)
                loadingState.postValue(false)
            }
        }
        Resource(it.state, it.data?.roundMatches, it.error)
    }
    /**
     * Emits the forced flag of every refresh call, timer ticks included.
     */
    val refreshFlow = MutableSharedFlow<Boolean>()


    val titleFlow = MutableStateFlow("")
    val shortTitleFlow = MutableStateFlow("")

    /**
     * Zero-based: round number n maps to index n - 1, and -1 means nothing picked yet.
     */
    val selectedRoundIndex = MutableStateFlow(-1)
    val pendingRoundIndex = MutableStateFlow(-1)

    /** Position and size (root pixels) of the rounds picker icon, written on each layout pass. */
    val anchorX = MutableLiveData(0)
    val anchorY = MutableLiveData(0)
    val anchorWidth = MutableLiveData(0)
    val anchorHeight = MutableLiveData(0)

    /**
     * One-based, and set only by onRoundsSelected; roundNumberOrCurrent prefers it and falls back
     * to the round number in roundParams, which may itself be -1.
     */
    var requestedRound = -1
        private set

    val roundNumberOrCurrent
        get() = (if (requestedRound == -1) null else requestedRound).orElse { roundParams.value?.roundNumber }


    /**
     * Stores the id, builds coreDataParams from the default locale and build number, swaps that
     * core data into any existing params, wires the title observer, picks the initial round and
     * wires the pending-index observer.
     */
    fun init(
        competitionId: Int,
        owner: LifecycleOwner,
        scope: CoroutineScope,
        roundNumber: Int
    ) {
        this.competitionId = competitionId

        val lang = Locale.getDefault().language
        val country = Locale.getDefault().country
        val buildNr = AppSettings.instance.buildNumber

        coreDataParams = CoreDataParams(
            country = country,
            deviceType = 1,
            language = lang,
            versionCode = buildNr
        )


        // When params already exist, only the core data is replaced and competition and round are
        // kept; the equality check skips a reload unless, for example, the locale changed.
        roundParams.value?.let { params ->
            RoundInfoParams(coreDataParams!!, params.competitionId, params.roundNumber).also {
                if (params != it) {
                    TestIdler.increment("init()")
                    roundParams.value = it
                }
            }
        }



        // A selection of 0 or below (current round or unset) titles from the data's currentRound,
        // and a positive one from itself; round 3 reads entry 2 of each list, and an index outside
        // the list gives "".
        roundSelection.combineLatest(matchesData).observe(owner) {

            val (_, selectedRound) = it.first
            val current = it.second.data

            val roundDetails = current?.roundDetails
            val rounds = current?.rounds

            if (roundDetails != null && rounds != null) {
                scope.launch {
                    // -1 is current round
                    if (selectedRound <= 0) {
                        if (matchesData.value?.data?.currentRound == null) return@launch
                        shortTitleFlow.emit(roundDetails.getOrNull(matchesData.value!!.data!!.currentRound - 1)?.roundShortTitle ?: "")
                        titleFlow.emit(rounds.getOrNull(matchesData.value!!.data!!.currentRound - 1) ?: "")
                    } else {
                        shortTitleFlow.emit(roundDetails.getOrNull(selectedRound - 1)?.roundShortTitle ?: "")
                        titleFlow.emit(rounds.getOrNull(selectedRound - 1) ?: "")
                    }
                }
            }
        }


        // Three cases: an explicit round on first init loads it and selects index roundNumber - 1;
        // no round waits for the first resource with a currentRound, selects its index and loads
        // the current round; an index already selected loads nothing here.
        if (selectedRoundIndex.value == -1 && roundNumber != -1) {
            loadRounds(competitionId, roundNumber)

            scope.launch {
                selectedRoundIndex.emit(roundNumber - 1)
            }
        } else if (selectedRoundIndex.value == -1) {
            // load data (should result in loaded data)
            matchesData.observeUntilWith({ resource ->
                resource?.data?.currentRound != null
            }) { resource ->
                resource?.data?.currentRound?.let {
                    scope.launch {
                        selectedRoundIndex.emit(it - 1)
                    }
                }
            }

            updateRoundSelection(-1)
            loadRounds(competitionId)
        }


        // Every data with a currentRound updates pendingRoundIndex, and selectedRoundIndex follows
        // it only while the current selection is -1.
        matchesData.map2 { it.data }.observe(owner, Observer { data ->
            data?.currentRound?.let {
                viewModelScope.launch {
                    pendingRoundIndex.emit(it - 1)
                    if (_roundSelection.value?.second == -1) {
                        selectedRoundIndex.emit(it - 1)
                    }
                }
            }
        })
    }


    val previousRoundCount = MutableLiveData(0)
    val nextRoundCount = MutableLiveData(0)
    val currentRoundCount = MutableLiveData(0)
    val roundCounter = MutableLiveData(0)

    /**
     * Resources without data are ignored. The first one with data creates a timer that calls
     * refresh(false) every refreshTime seconds on the main thread; later data resets the delay
     * only when it differs, so 30 followed by 60 calls setDelay(60).
     */
    private fun handleMatches(resource: Resource<MatchesResponse>) {
        if (resource.data == null) {
            return
        }

        if (refreshTimer == null) {

            val refreshTime = resource.data!!.refreshTime
            refreshTimer = LifecycleIntervalTimerFactory(this).create(
                refreshTime.toLong(),
                TimeUnit.SECONDS
            )

            refreshTimer?.setAction {
                Completable.fromAction { refresh(false) }
                    .subscribeOn(AndroidSchedulers.mainThread())
            }

            refreshTimer?.resume()

        } else {
            val refreshTime = resource.data!!.refreshTime
            if (refreshTimer!!.delay.delay != refreshTime.toLong()) {
                refreshTimer?.setDelay(refreshTime.toLong(), TimeUnit.SECONDS)
            }
        }
    }



    /**
     * The default -1 loads the current round. Params are set only when they differ, and through
     * value, so the call belongs on the main thread.
     */
    fun loadRounds(competitionId: Int, round: Int = -1) {
        RoundInfoParams(coreDataParams!!, competitionId, round).also {
            if (it != roundParams.value) {
                TestIdler.increment("loadRounds()")
                roundParams.value = it
            }
        }
    }

    /**
     * The position is zero-based, so position 4 records requestedRound 5, emits index 4 and loads
     * round 5.
     */
    suspend fun onRoundsSelected(position: Int) {
        analytics.setRoundSelectPending(true)
        requestedRound = position + 1
        selectedRoundIndex.emit(position)
        loadRounds(competitionId, position + 1)
    }

    /**
     * Both this and startTimer do nothing until handleMatches has created the timer.
     */
    fun stopTimer() {
        refreshTimer?.pause()
    }

    fun startTimer() {
        refreshTimer?.resume()
    }

    /**
     * The lambda is evaluated only when the receiver is null.
     */
    private infix fun <T> T?.orElse(lazy: () -> T?): T? {
        return if (this != null) {
            this
        } else {
            lazy()
        }
    }

    /**
     * A forced refresh also shows loading and logs a page impression. Setting the unchanged params
     * value still notifies roundParams' observers, and that is what reloads the data.
     */
    fun refresh(forced: Boolean) {
        viewModelScope.launch {
            refreshFlow.emit(forced)
        }

        refreshing = forced

        if (forced) {
            Log.d("REFRESHH", "setting true")
            loadingState.postValue(true)
            analytics.logPageImpression(
                contentType,
                "refresh",
                competitionId = competitionId,
                roundNumber = roundNumberOrCurrent
            )
        }
        TestIdler.increment("refresh()")
        roundParams.value?.let {
            roundParams.value = it
        }
    }


    /**
     * The old current selection becomes the previous one: (null, -1) with 3 gives (-1, 3), and
     * then 5 gives (3, 5).
     */
    fun updateRoundSelection(pos: Int) {
        _roundSelection.value = _roundSelection.value?.second to pos
    }

    // The older RX screens' API (CompetitionActivity, RoundsFragment, MatchesFragment): the selection, refresh and
    // timer above, and the rounds of the same params read through the RX repository.
    val selectedRound: LiveData<Pair<Int?, Int>> get() = roundSelection

    val isManualRefresh: Boolean get() = refreshing

    /**
     * Copies each core-data field into the RX model types and, as matchesData does, uses round -1
     * to pick the current-round getter.
     */
    val rounds: LiveData<RxResource<RxMatchesResponse>> = roundParams.switchMap { params ->
        val rxParams = params.coreDataParams.let {
            RxRoundInfoParams(RxCoreDataParams(it.country, it.deviceType, it.language, it.versionCode), params.competitionId, params.roundNumber)
        }
        if (params.roundNumber == -1) AppModule.roundInfoRepo.getCurrentRoundData(rxParams)
        else AppModule.roundInfoRepo.getSelectedRoundData(rxParams)
    }

    val matches: LiveData<RxResource<List<RxResponseData>>> = rounds.map { RxResource(it.state, it.data?.roundMatches, it.error) }

    /**
     * Only builds coreDataParams; it neither sets competitionId nor loads anything, so a
     * loadRounds call must follow.
     */
    fun init(country: String, deviceType: Int, language: String, versionCode: Long) {
        coreDataParams = CoreDataParams(country = country, deviceType = deviceType, language = language, versionCode = versionCode)
    }

    /**
     * Selection, current round first and previous second, goes through the same history shift.
     */
    fun setSelectedRound(round: Int) = updateRoundSelection(round)

    fun resumeAutoRefresh() = startTimer()

    fun pauseAutoRefresh() = stopTimer()
}
