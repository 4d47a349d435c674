/*
 * Loads match data for one relative day, chosen by the subclass through getDay(), and turns it
 * into list items that a screen can observe. Setting paramsLiveData drives the flow: responseData
 * is re-fetched from the cache for those params and the chosen day, and each response also sets or
 * adjusts a repeating refresh timer. start() sets the first params and begins observing
 * sortedCompetitions. That source combines the subclass's core data with the favourite
 * competitions, sorts them through Sorter, and builds arrangedItems off the main thread.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.belderex.core.CoreDataViewModel
import com.belderex.core.FavouritesRepository
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import app.analytics.AppSettings
import app.analytics.Resource
import app.analytics.TimeFormatter
import app.analytics.combineLatest
import app.analytics.map2
import app.analytics.switchMap2
import app.idling.TestIdler
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import app.startup.AppLifecycleViewModel
import app.repository.DailyMatchesCache
import com.belderex.FlavourConstants
import timer.LifecycleIntervalTimerFactory
import today.buildItems
import ui.universallist.UniversalListItem

/**
 * Subclasses supply the day, the core data list and the loadData action; start() must be called
 * before any items appear.
 */
abstract class SingleDayViewModel(
    application: Application,
    singleDayRepository: DailyMatchesCache,
    userHomeSettingsRepository: FavouritesRepository,
    appConfigRepository: CoreDataViewModel
) :
    AppLifecycleViewModel(application) {

    private val userHomeSettings = userHomeSettingsRepository
    private val appConfig = appConfigRepository
    private val paramsLiveData = MutableLiveData<CoreDataParams>()
    private val favoriteStates = HashMap<Int, Boolean>()
    val arrangedItems = MutableLiveData<List<UniversalListItem>>(emptyList())
    val loadingState: MutableLiveData<Boolean> = MutableLiveData(false)

    private var initialized = false

    private val responseData: LiveData<Resource<UniversalDataResponse>>

    private var refreshTimer: LifecycleIntervalTimer? = null
    private var isRefreshing = false

    /**
     * Held in a field so that the same observer instance stays attached to responseData.
     */
    private val responseObserver = Observer<Resource<UniversalDataResponse>> {
        handleResponse(it)
    }

    protected var responseItems: LiveData<Resource<List<ResponseData>>>
        private set

    /**
     * Holds the last non-null core data list, so sortedCompetitions can keep showing it while a
     * new load has no data yet.
     */
    private var currentItems = emptyList<ResponseData>()

    /**
     * Holds the one instance passed to observeForever, because each read of sortedCompetitions
     * builds a new LiveData and only this stored instance can be detached in onCleared.
     */
    private var observedSortedCompetitions: LiveData<SortedTodayCompetitions>? = null

    private val arrangedObserver = Observer<SortedTodayCompetitions> {
        launchArrangedItems(application, it)
    }

    val refreshEvents = MutableSharedFlow<Boolean>()

    init {
        // Each new params value, including the same value set again by refresh(), makes the cache
        // query run again for getDay().
        responseData = paramsLiveData.switchMap2 {
            singleDayRepository.dailyMatches(it, getDay())
        }

        // Observed with this view model as the lifecycle owner, so handleResponse runs for every
        // emitted resource.
        responseData.observe(this, responseObserver)

        observeLiveData(responseData)

        responseItems = responseData.map2 {
            // Any settled state, success or error, clears the loading flag that refresh(true) set.
            if (it.state != Resource.Companion.ResourceState.LOADING) {
                loadingState.postValue(false)
            }
            val newValue = if (it?.data != null && it?.state != Resource.Companion.ResourceState.LOADING) {
                Resource(it.state, it.data?.data, it.error)
            } else {
                Resource(it.state, it.data?.data, it.error)
            }
            newValue
        }
    }

    abstract fun getDay(): TimeFormatter.RelativeDay

    /**
     * Responses without data return early, leaving the timer as it was.
     */
    private fun handleResponse(resource: Resource<UniversalDataResponse>) {
        val res = resource.data ?: return

        refreshTimer?.let {
            // The delay is reset only when the server's refresh time has changed, so an unchanged
            // response does not restart the interval.
            if (it.delay.delay != res.refreshTime.toLong()) {
                it.setDelay(res.refreshTime.toLong(), TimeUnit.SECONDS)
            }
        } ?: run {
            // The first response with data creates the timer. With a refreshTime of 30 it calls
            // refresh(false) every 30 seconds on the main thread, and a later response with 60
            // moves it to 60 through setDelay.
            refreshTimer = LifecycleIntervalTimerFactory(this).create(res.refreshTime.toLong(), TimeUnit.SECONDS).apply {
                setAction {
                    Completable.fromAction {
                        refresh(false)
                    }.subscribeOn(AndroidSchedulers.mainThread())
                }
                resume()
            }
        }
    }

    abstract fun getCoreData(): LiveData<Resource<List<ResponseData>>>

    /**
     * The timer is null until the first response arrives, so calling this earlier does nothing.
     */
    fun pauseTimer() {
        refreshTimer?.pause()
    }

    abstract fun loadData()

    /**
     * A true value means a user-started refresh: it calls loadData and shows loading. Timer ticks
     * pass false, so they only re-query without loadData or the indicator.
     */
    fun refresh(refreshing: Boolean) {
        viewModelScope.launch {
            refreshEvents.emit(refreshing)
        }

        if (refreshing) {
            loadData()
        }
        isRefreshing = refreshing
        if (refreshing) {
            loadingState.postValue(true)
        }
        // Nothing is re-queried until loadTodaysMatches has set params. Setting the same value
        // again is enough, since MutableLiveData notifies its observers on every assignment.
        paramsLiveData.value?.let {
            TestIdler.increment("today.refresh()")
            paramsLiveData.value = it
        }
    }

    fun resumeTimer() {
        // Updates the app config params before the timer resumes, so the next tick runs with fresh
        // params.
        appConfig.updateParams()
        refreshTimer?.resume()
    }

    override fun onCleared() {
        super.onCleared()
        refreshTimer?.stop()
        // observeForever has no lifecycle to end it, so the observer must be removed here or it
        // would outlive the view model.
        observedSortedCompetitions?.removeObserver(arrangedObserver)
    }

    fun start() {
        // The flag makes repeated calls harmless: they add no extra forever observers and do not
        // reset the params.
        if (initialized.not()) {
            loadTodaysMatches()
            observedSortedCompetitions = sortedCompetitions.also {
                it.observeForever(arrangedObserver)
            }
            initialized = true
        }
    }

    /**
     * The defaults come from the device locale and the build number. Each call replaces the params
     * and so starts a new query.
     */
    fun loadTodaysMatches(
        country: String = Locale.getDefault().country,
        appSection: Int = 1,
        language: String = Locale.getDefault().language,
        appBuildNumber: Long = AppSettings.buildNumber
    ) {
        val date = CoreDataParams(
            country,
            appSection,
            language,
            appBuildNumber
        )
        TestIdler.increment("loadTodaysMatches()")
        paramsLiveData.value = date
    }

    /**
     * Runs buildItems on Dispatchers.Default, so the result is delivered with postValue rather
     * than by setting the value.
     */
    private fun launchArrangedItems(app: Application, b: SortedTodayCompetitions) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // The when is exhaustive over the three RelativeDay values and maps each to the
                // day label that buildItems takes.
                val day = when (getDay()) {
                    TimeFormatter.RelativeDay.YESTERDAY -> "yesterday"
                    TimeFormatter.RelativeDay.TODAY -> "today"
                    TimeFormatter.RelativeDay.TOMORROW -> "tomorrow"
                }
                val list = buildItems(
                    b,
                    day,
                    app.applicationContext
                )

                arrangedItems.postValue(list)
            }
        }
    }

    // Builds a new sorted source on every access from the core data and the favourite competitions
    val sortedCompetitions: LiveData<SortedTodayCompetitions>
        get() = getCoreData().combineLatest(userHomeSettings.competitions).map2 { res ->
            val items = res.first.data ?: currentItems
            // With no favourites data the list is empty, so no competitions are moved to
            // favorites.
            val favouriteIds = res.second.data?.map { it.id } ?: emptyList()
            // The user country list is always empty here, so that step of sort moves nothing.
            val sorted = Sorter.sort(
                items,
                favouriteIds,
                emptyList()
            )
            // currentItems is updated only after sorting, and only from real data, so loading
            // states never clear it.
            res.first.data?.let {
                currentItems = it
            }
            sorted
        }

    /**
     * A pure function that splits one response list into four ordered groups; it never changes the
     * input list.
     */
    companion object Sorter {
        fun sort(
            data: List<ResponseData>,
            favoriteCompetitions: List<Int>,
            userCountryCompetitions: List<Int>
        ): SortedTodayCompetitions {
            val top = mutableListOf<ResponseData>()
            val favorites = mutableListOf<ResponseData>()
            val countryCompetitionIds = mutableListOf<ResponseData>()
            val bottom = mutableListOf<ResponseData>()
            // Only entries with a competition are sorted into groups; the others go to top or
            // bottom at the end.
            val dataCompetitions = data.filter { cd ->
                cd.competition != null
            }.toMutableList()
            // find user's selected items
            favoriteCompetitions.forEach { id ->
                val match = dataCompetitions.firstOrNull { cd ->
                    cd.competition?.competitionId == id
                }
                // Favourites follow the order of favoriteCompetitions. Each match is taken out of
                // the pool, so a repeated id cannot add the same entry twice.
                if (match != null) {
                    favorites.add(match)
                    dataCompetitions.remove(match)
                }
            }
            // combine the round/group sections of competition 4100 into one card per round/group

            val champions2020 = dataCompetitions.filter {
                it.competition?.competitionId == FlavourConstants.CUP_COMPETITION_ID
            }

            // Every cup entry ends up in favorites, whether or not it was picked as a favourite.
            champions2020.forEach { c2020 ->
                c2020.competition?.let { competition ->
                    val round = competition.roundNumber ?: 1000
                    val group = competition.groupNumber ?: 0
                    // Worked example: round 2, group 3 gives id 2003; a missing round counts as
                    // 1000, so group 3 alone gives 1000003.
                    val modifiedId = round * 1000 + group // unique id for each round/group in compound competition
                    val indexOfExistingItem = favorites.indexOfFirst { cd ->
                        cd.competition?.competitionId == modifiedId
                    }
                    // If a card for this round and group already exists, the section is merged
                    // into it. For example, sections with 4 and 2 matches become one card with
                    // matchCount 6: live counts are added, the started flags are ORed, and the
                    // match lists are joined.
                    if (indexOfExistingItem != -1) {
                        val item = favorites[indexOfExistingItem]
                        item.competition?.let { competitionItem ->
                            val center = competitionItem.matchCount + competition.matchCount
                            val starCount = competitionItem.liveMatchCount +
                                competition.liveMatchCount
                            val matchesStarted = competitionItem.matchesStarted ||
                                competition.matchesStarted
                            val matches = competitionItem.matches + competition.matches
                            val updatedItem = item.copy(
                                competition = competitionItem.copy(
                                    matchCount = center,
                                    liveMatchCount = starCount,
                                    matchesStarted = matchesStarted,
                                    matches = matches
                                )
                            )
                            favorites[indexOfExistingItem] = updatedItem
                            dataCompetitions.remove(c2020)
                        }
                    } else {
                        // The first section of a round and group becomes its card, with the
                        // competition id replaced by the combined id so that later sections find
                        // it.
                        val newItem = c2020.copy(
                            competition = competition.copy(
                                competitionId = modifiedId
                            )
                        )
                        favorites.add(newItem)
                        dataCompetitions.remove(c2020)
                    }
                }
            }
            userCountryCompetitions.forEach { id ->
                val match = dataCompetitions.firstOrNull { cd ->
                    cd.competition?.competitionId == id
                }
                if (match != null) {
                    countryCompetitionIds.add(match)
                    dataCompetitions.remove(match)
                }
            }

            // Competitions left over keep the order they had in data and follow any country
            // matches.
            countryCompetitionIds.addAll(dataCompetitions)
            // If there are no competitions this is -1, so no index is below it and every plain
            // entry goes to bottom.
            val indexOfFirstCompetition =
                data.indexOfFirst { cd -> cd.competition != null } // first comp index
            data.forEachIndexed { i, responseData ->
                if (responseData.competition == null) {
                    if (i < indexOfFirstCompetition) {
                        top.add(responseData)
                    } else {
                        bottom.add(responseData)
                    }
                }
            }

            return SortedTodayCompetitions(
                topResponseItems = top,
                favorites = favorites,
                nonFavorites = countryCompetitionIds,
                bottomResponseItems = bottom
            )
        }
    }

    /**
     * Holds the four groups that sort builds: plain entries before the first competition,
     * favourites and merged cup cards, the other competitions, and plain entries after them.
     */
    data class SortedTodayCompetitions(
        val topResponseItems: List<ResponseData>,
        val favorites: List<ResponseData>,
        val nonFavorites: List<ResponseData>,
        val bottomResponseItems: List<ResponseData>
    )
}
