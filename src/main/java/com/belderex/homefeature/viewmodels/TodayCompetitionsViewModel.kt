/*
 * Loads one day's competitions, keeps them refreshed on a timer, and turns them into the list rows
 * held in homeItems. loadTodaysMatches stores request params in todayRequest. The switchMap passes
 * them, with the subclass's selected day, to singleDayRepository.load. Each response resizes or
 * creates the refresh timer and, once mapped, clears the loading flag. loadOnce must be called to
 * start the pipeline: it combines the subclass's competition source with favourites, sorts them
 * with CompetitionSorter and rebuilds homeItems off the main thread on every emission. onCleared
 * undoes the timer and the forever-observer.
 */
package com.belderex.homefeature.viewmodels

import app.ads.ListItemGenerator
import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.belderex.core.CompetitionFavourites
import com.belderex.core.R
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import com.belderex.homefeature.today.TodayCompetitionsTitleListItem
import com.belderex.ui.list_items.TodayCompetitionCardListItem
import app.config.ConfigRepository
import config.SingleDayRepository
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import beltedex.BelteDexFactory
import listitems.ErrorListItem
import ads.AdLoader
import app.settings.KickOffFormatter
import app.settings.Resource
import app.settings.SettingsHelper
import settings.combine
import viewmodel.LifecycleViewModel
import java.util.Locale
import java.util.concurrent.TimeUnit

@Suppress("PropertyName")
abstract class TodayCompetitionsViewModel(
    application: Application,
    singleDayRepository: SingleDayRepository,
    private val userHomeSettingsRepository: CompetitionFavourites,
    private val configRepository: ConfigRepository,
    private val listItemGenerator: ListItemGenerator,
) : LifecycleViewModel(application) {
    /**
     * Stays empty until loadTodaysMatches runs, and an unset MutableLiveData never emits, so the
     * args!! below only sees values that loadTodaysMatches or refresh has set.
     */
    private val todayRequest = MutableLiveData<CoreDataParams?>()
    private val sortedCompetitionsData =
        todayRequest.switchMap { args ->
            singleDayRepository.load(args!!, getSelectedDay())
        }
    /**
     * Created lazily by updateRefreshTimer on the first response that carries data; the pause,
     * start and stop calls before that do nothing.
     */
    private var refreshTimer: LifecycleIntervalTimer? = null
    fun pauseRefreshTimer() {
        refreshTimer?.pause()
    }

    /**
     * Emits on refreshFlow from a coroutine. The flow has no replay, so with no collector the
     * value is dropped. Only a forced refresh calls onRefreshRequested and raises the loading
     * flag.
     */
    fun refresh(force: Boolean) {
        viewModelScope.launch {
            refreshFlow.emit(force)
        }
        if (force) onRefreshRequested()
        refreshing = force
        if (force) {
            isLoading.postValue(true)
        }
        // Re-assigning the current params makes the switchMap call singleDayRepository.load again.
        // Before loadTodaysMatches has run there are no params, so nothing reloads.
        if (todayRequest.value != null) {
            AdLoader.log("today.refresh()")
            todayRequest.value = todayRequest.value
        }
    }

    fun startRefreshTimer() {
        configRepository.launchConfigLoad()
        refreshTimer?.start()
    }

    override fun onCleared() {
        super.onCleared()
        refreshTimer?.stop()
        // The observer was added with observeForever in loadOnce, so it must be removed by hand or
        // the source keeps a reference to this view model.
        observedSortedCompetitions?.removeObserver(sortedObserver)
    }

    fun setFavoritesOpen(value: Boolean) {
        favoritesOpen.postValue(value)
    }

    /**
     * Observed in init with the view model itself as owner. That keeps sortedCompetitionsData
     * active, so the switchMap loads even when nothing observes todayList.
     */
    private val todayObserver =
        Observer<Resource<UniversalDataResponse>> {
            updateRefreshTimer(it)
        }

    /**
     * Exposed to subclasses through getTodayList. The mapping also clears isLoading, which it only
     * does while the mapped data is observed.
     */
    private val todayList: LiveData<Resource<List<ResponseData>>> =
        sortedCompetitionsData.map {
            mapResource(it)
        }

    private var refreshing = false

    /**
     * Resources without data, such as loading states, return early and leave the timer alone.
     * Example: a first response with refreshTime 30 creates and starts a 30-second timer. A later
     * response with 60 differs from the current duration, so the timer is updated. A later 30
     * leaves it unchanged.
     */
    private fun updateRefreshTimer(resource: Resource<UniversalDataResponse>) {
        val data = resource.data ?: return

        if (refreshTimer == null) {
            refreshTimer =
                BelteDexFactory(this)
                    .createTimer(data.refreshTime, TimeUnit.SECONDS)
                    .also {
                        it.setAction {
                            // The timer action wraps refresh(false), a non-forced reload that
                            // neither calls onRefreshRequested nor sets the loading flag.
                            Completable.fromAction { refresh(false) }.subscribeOn(AndroidSchedulers.mainThread())
                        }
                        it.start()
                    }
        } else {
            val newValue = data.refreshTime

            refreshTimer?.apply {
                if (getInterval().getDuration() != newValue) {
                    update(newValue, TimeUnit.SECONDS)
                }
            }
        }
    }

    private val isLoading = MutableLiveData(false)

    /**
     * Any status other than LOADING ends the loading state, so both success and error clear it.
     * The response is unwrapped to its inner list, and the status and message are kept.
     */
    private fun mapResource(resource: Resource<UniversalDataResponse>): Resource<List<ResponseData>> {
        if (resource.status != Resource.Status.LOADING) {
            isLoading.postValue(false)
        }

        return Resource(
            resource.status,
            resource.data?.data,
            resource.message,
        )
    }

    abstract fun onRefreshRequested()

    /**
     * Each call builds a new combined LiveData, so loadOnce keeps the one it observes in order to
     * remove the observer later.
     */
    fun getSortedCompetitions(): LiveData<SortedTodayCompetitions> =
        getCompetitionsSource().combine(
            userHomeSettingsRepository.getFavouriteCompetitions(),
        ).map {
            // When the source has no data, for example while loading or after an error, the last
            // good list is sorted again so the rows do not vanish.
            val list = it.first.data ?: lastList
            val ids =
                when (val favourites = it.second.data) {
                    // Missing favourites mean no ids, so every competition lands in the
                    // non-favourite group.
                    null -> emptyList()
                    else ->
                        favourites.map {
                            it.id
                        }
                }
            val result =
                CompetitionSorter.sortCompetitions(
                    list,
                    ids,
                    emptyList(),
                )

            // lastList only changes on real data, never to the fallback it was just read from.
            if (it.first.data != null) {
                lastList = list
            }

            result
        }

    private var lastList = emptyList<ResponseData>()

    abstract fun getSelectedDay(): KickOffFormatter.Day

    @Suppress("MemberVisibilityCanBePrivate")
    val homeItems = MutableLiveData<List<Any>>(emptyList())

    private val cache = HashMap<Any, Any>()

    /**
     * Every sorted emission starts a fresh build of homeItems.
     */
    private val sortedObserver =
        Observer<SortedTodayCompetitions> {
            launchCompetitionLoad(
                application = application,
                sortedCompetitions = it,
            )
        }

    private val refreshFlow = MutableSharedFlow<Boolean>()

    fun getRefreshFlow(): MutableSharedFlow<Boolean> = refreshFlow

    private fun launchCompetitionLoad(
        application: Application,
        sortedCompetitions: SortedTodayCompetitions,
    ) {
        // Building runs on Dispatchers.Default, which is why homeItems is set with postValue
        // rather than setValue.
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val screenName =
                    when (getSelectedDay()) {
                        KickOffFormatter.Day.YESTERDAY -> "yesterday"
                        KickOffFormatter.Day.TODAY -> "today"
                        KickOffFormatter.Day.TOMORROW -> "tomorrow"
                    }
                val data =
                    buildListItems(
                        sorted = sortedCompetitions,
                        screenName = screenName,
                        context = application.applicationContext,
                    )
                this@TodayCompetitionsViewModel.homeItems.postValue(data)
            }
        }
    }

    init {
        sortedCompetitionsData.observe(this, todayObserver)
        addSource(sortedCompetitionsData)
    }

    abstract fun getCompetitionsSource(): LiveData<Resource<List<ResponseData>>>

    protected fun getTodayList(): LiveData<Resource<List<ResponseData>>> = todayList

    /**
     * Parameters default to the device locale's country and language, with the app version code as
     * ifModifiedSince. Setting todayRequest.value requires the main thread.
     */
    fun loadTodaysMatches(
        country: String = Locale.getDefault().country,
        version: Int = 1,
        language: String = Locale.getDefault().language,
        ifModifiedSince: Long = SettingsHelper.getVersionCode(),
    ) {
        val args =
            CoreDataParams(
                country,
                version,
                language,
                ifModifiedSince,
            )

        AdLoader.log("loadTodaysMatches()")

        todayRequest.value = args
    }

    private var loadStarted = false

    private var observedSortedCompetitions: LiveData<SortedTodayCompetitions>? = null

    /**
     * The loadStarted flag makes repeat calls do nothing, so the forever-observer is added at most
     * once and matches the single removal in onCleared.
     */
    fun loadOnce() {
        if (!loadStarted) {
            loadTodaysMatches()
            getSortedCompetitions()
                .also { observedSortedCompetitions = it }
                .observeForever(sortedObserver)
            loadStarted = true
        }
    }

    /**
     * Written with postValue in setFavoritesOpen, so a value read in buildListItems right after
     * that call may still be the old one.
     */
    private val favoritesOpen = MutableLiveData(false)

    private val _favoritesOpenData: LiveData<Boolean> = favoritesOpen

    fun getFavoritesOpenData(): LiveData<Boolean> = _favoritesOpenData

    /**
     * Rows come in a fixed order: top items, then the favourites title and cards, then the other
     * title and cards, then bottom items. Example: 2 favourites and 3 others give a favourites
     * title, 2 cards, an "other competitions" title and 3 cards. With no favourites, the title
     * reads "all competitions" and its fourth argument is true. A null sort yields a single error
     * row.
     */
    fun buildListItems(
        sorted: SortedTodayCompetitions?,
        screenName: String,
        context: Context,
    ): List<Any> {
        sorted ?: return listOf(ErrorListItem("No Matches", ""))

        val items = mutableListOf<Any>()

        items.addAll(
            listItemGenerator.generateItems(sorted.topResponseItems, context, screenName = screenName),
        )

        // Entries without a competition are skipped, and only the competition object goes into
        // each card.
        val favIds =
            sorted.favorites
                .mapNotNull { data ->
                    data.competition
                }

        if (favIds.isNotEmpty()) {
            items.add(
                TodayCompetitionsTitleListItem(
                    context.resources.getString(R.string.favorite_competitions),
                    true,
                    "",
                    false,
                    favoritesOpen.value ?: false,
                ),
            )
        }

        for (i in favIds) {
            items.add(
                TodayCompetitionCardListItem(
                    i,
                    true,
                    _favoritesOpenData.value ?: false,
                ),
            )
        }

        val dataIds =
            sorted.nonFavorites
                .mapNotNull { data ->
                    data.competition
                }

        if (dataIds.isNotEmpty()) {
            val title =
                when (sorted.favorites.isNotEmpty()) {
                    true -> context.resources.getString(R.string.other_competitions)
                    false -> context.resources.getString(R.string.all_competitions)
                }

            items.add(
                TodayCompetitionsTitleListItem(
                    title,
                    false,
                    "",
                    sorted.favorites.isEmpty(),
                    favoritesOpen.value ?: false,
                ),
            )
        }
        for (i in dataIds) {
            items.add(
                TodayCompetitionCardListItem(
                    i,
                    false,
                    _favoritesOpenData.value ?: false,
                ),
            )
        }

        items.addAll(
            listItemGenerator.generateItems(sorted.bottomResponseItems, context, screenName = screenName),
        )
        return items
    }

    fun getLoadingState(): MutableLiveData<Boolean> = isLoading

    data class SortedTodayCompetitions(
        val topResponseItems: List<ResponseData>,
        val favorites: List<ResponseData>,
        val nonFavorites: List<ResponseData>,
        val bottomResponseItems: List<ResponseData>,
    )

    /**
     * Sorting returns new lists and leaves data untouched.
     */
    companion object CompetitionSorter {
        fun sortCompetitions(
            data: List<ResponseData>,
            favoriteCompetitions: List<Int>,
            userCountryCompetitions: List<Int>,
            competitionId: Int? = null,
        ): SortedTodayCompetitions {
            val topResponseItems = mutableListOf<ResponseData>()
            val favourites = mutableListOf<ResponseData>()
            val nonFavourites = mutableListOf<ResponseData>()
            val bottomResponseItems = mutableListOf<ResponseData>()

            // Let's do a copy of this one so we can remove elements from it
            val competitions =
                data
                    .filter { it.competition != null }
                    .toMutableList()

            // Favourites follow the order of favoriteCompetitions. Each id moves at most one
            // matching entry out of the working copy, so an id listed twice can pull a second
            // entry with the same id.
            for (id in favoriteCompetitions) {
                competitions.find { it.competition?.competitionId == id }?.let {
                    favourites.add(it)
                    competitions.remove(it)
                }
            }

            // Only runs when competitionId is given. Matching entries move into favourites under a
            // derived id. Example: round 2 and group 3 give 2003. A missing round gives 1,000,000
            // plus the group number.
            competitions
                .filter { e -> competitionId != null && e.competition?.competitionId == competitionId }
                .forEach { c ->

                    val competition = c.competition
                        ?: return@forEach

                    // The merged entry's id is derived from the round and group numbers
                    val actualId = (competition.roundNumber ?: 1000) * 1000 + (competition.groupNumber ?: 0)

                    val existing = favourites.toMutableList().indexOfFirst { e -> e.competition?.competitionId == actualId }

                    // If a favourite already carries the derived id, the two are merged: match and
                    // live counts are summed, started is ORed and the match lists are
                    // concatenated. Otherwise the entry is added with its id replaced.
                    if (existing != -1) {
                        val original = favourites[existing]
                            .competition

                        val substitute =
                            original?.copy(
                                matchCount = original.matchCount + competition.matchCount,
                                liveMatchCount = original.liveMatchCount + competition.liveMatchCount,
                                matchesStarted = original.matchesStarted || competition.matchesStarted,
                                matches = original.matches + competition.matches,
                            )

                        favourites[existing] = favourites[existing].copy(competition = substitute)
                        competitions.remove(c)
                    } else {
                        favourites.add(c.copy(competition = competition.copy(competitionId = actualId)))
                        competitions.remove(c)
                    }
                }

            // User-country competitions lead the non-favourite group, in the order of
            // userCountryCompetitions. The remaining entries follow in their original order.
            for (id in userCountryCompetitions) {
                competitions.find { it.competition?.competitionId == id }?.let {
                    nonFavourites.add(it)
                    competitions.remove(it)
                }
            }

            nonFavourites.addAll(competitions)

            // Items without a competition that appear before the first competition go to the top,
            // and all others go to the bottom. Example: [ad, compA, ad2, compB] gives top [ad] and
            // bottom [ad2]. If no item has a competition, index is -1 and every item goes to the
            // bottom.
            val index = data.indexOfFirst { it.competition != null }
            data.forEachIndexed { idx, item ->
                if (item.competition == null) {
                    if (idx < index) {
                        topResponseItems.add(item)
                    } else {
                        bottomResponseItems.add(item)
                    }
                }
            }

            return SortedTodayCompetitions(
                topResponseItems,
                favourites,
                nonFavourites,
                bottomResponseItems,
            )
        }
    }
}
