/*
 * Builds the home page of the app from the home structure in the core data, loads its sections one
 * at a time and flattens them into one list of display rows. The core data arrives through the
 * observer set up in initialize; onCoreDataLoaded either keeps the configured structure or falls
 * back to a two-entry default, and populateItems turns the entries into HomePageCarousel,
 * HomePageToday or HomePageModular sections. loadItem refreshes the sections in a chain, each one
 * starting only after the one before it reports loading as true, while updateList2 republishes the
 * rows built by buildDisplayItems. initialize must run before core data arrives, because a "today"
 * entry needs the TodayViewModel it stores.
 */
package com.belderex.homefeature.viewmodels

import com.belderex.core.AnalyticsTracker as Analytics
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import ads.AdLoader
import ui.universallist.ItemListBuilder
import app.analytics.distinctUntilChanged
import app.home.HomePageCarousel
import app.home.HomePageSection
import app.home.HomePageToday
import app.home.HomePageModular
import app.repository.ModularHomeRepository
import app.startup.AppLifecycleViewModel
import app.analytics.observeUntilWith
import app.analytics.Resource
import app.home.carousel.FavoriteCarouselListItem
import app.listitems.TodayCompetitionCardListItem
import com.belderex.core.CoreDataViewModel
import com.belderex.core.FavouritesRepository
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.HomeItem
import com.belderex.core.models.coredata.ResponseData
import app.homefeature.cup.CupScheduleListItem
import com.belderex.homefeature.HomeStructureError
import homefeature.today.TodayCompetitionsTitleListItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import resources.R
import sections.MoreButtonListItem
import ui.universallist.HomeHeaderListItem
import ui.universallist.UniversalListItem
import java.util.Locale

/**
 * ViewModel for the home page: builds the home entries from the config's home structure,
 * loads them one after another and turns them into the list items that are displayed.
 */
class HomePageViewModel(
    application: Application,
    private val analytics: Analytics,
    private val modularHomeItemRepository: ModularHomeRepository,
    private val configRepository: CoreDataViewModel,
    private val userHomeSettingsRepository: FavouritesRepository
) : AppLifecycleViewModel(application) {
    /**
     * Only ever set to true in this class, once a non-empty home structure has arrived.
     */
    var isStructureLoaded: Boolean = false
        private set
    /**
     * The last structure applied, compared by equality so that an unchanged config does not
     * rebuild and reload the sections.
     */
    private var homeStructure: List<HomeItem>? = null

    /** Set when the config has no home structure */
    private var mustShowFallBackHome: Boolean = false

    /**
     * Set by initialize; populateItems dereferences it with !! for every "today" entry, the
     * fallback one included.
     */
    private var todayViewModel: TodayViewModel? = null

    /**
     * The sections in display order, rebuilt by populateItems; the loaders, refresh, pause and
     * resume all walk this list.
     */
    private val items = ArrayList<HomePageSection>()

    private var loadStartTime: Long = 0

    /**
     * Receives the section list on every updateList2 call.
     */
    private val itemsLiveData = MutableLiveData<List<HomePageSection>>().apply { value = ArrayList() }

    /** Which phase of the home load pipeline we're in. */
    enum class LoadState { LOADING, DONE }
    /**
     * The current phase of the load pipeline: LOADING until the last entry has loaded, then DONE.
     */
    private var currentState = LoadState.LOADING

    /**
     * The flattened rows exposed by getDisplayItems, replaced as a whole on each publish.
     */
    private val displayItems = MutableLiveData<List<UniversalListItem>>().apply { value = ArrayList() }

    /** Turns a response item with a match schedule into a cup schedule card. */
    private val cupItemsBuilder: (Int, ResponseData) -> List<UniversalListItem> = { _, item ->
        val cards = mutableListOf<UniversalListItem>()
        val matchSchedule = item.matchSchedule
        if (matchSchedule != null) {
            // The index argument is ignored, and a response without a match schedule adds no row.
            cards.add(CupScheduleListItem(matchSchedule))
        }
        cards
    }

    /**
     * Exposed through isRefreshing; true while a user refresh is in progress, false once every
     * section has reloaded or the fallback home is shown.
     */
    private val refreshing = MutableLiveData(false)

    /**
     * Emits true when refresh starts and false whenever a modular section reports new data.
     */
    val refreshFlow = MutableSharedFlow<Boolean>()

    private fun populateItems(context: Context, items: List<HomeItem>) {
        Log.d("HOME_PAGE", "populateHomePageItems")
        this.items.clear()
        for (item in items) {
            // An entry with a countries list is skipped unless that list holds the device's
            // default country code, while a null list shows the entry everywhere.
            if (item.countries != null && !item.countries!!.contains(Locale.getDefault().country)) {
                continue
            }

            if (item.type == "competition_carousel") {
                this.items.add(
                    HomePageCarousel(
                        userHomeSettingsRepository,
                        item.title ?: "",
                        this,
                        item.maxDelayShowingMs ?: 0,
                        item.subScreenName ?: ""
                    ) {
                        // Section callbacks pass no isLast, so updateList2 publishes them in every
                        // load state.
                        updateList2(context, "competition_carousel")
                    })
            }
            else if (item.type == "today") {
                this.items.add(
                    HomePageToday(
                        todayViewModel!!,
                        userHomeSettingsRepository,
                        item.onlyFavorites ?: true,
                        this,
                        item.title ?: "",
                        item.maxDelayShowingMs ?: 0,
                        item.moreButton,
                        item.subScreenName ?: "",
                        1
                    ) {
                        updateList2(context, "today")
                    })
            }
            else {
                // Entries of any other type need a non-blank route; without one they are dropped.
                if (!item.route.isNullOrBlank()) {
                    this.items.add(
                        HomePageModular(
                            this,
                            modularHomeItemRepository,
                            item.title ?: "",
                            item.route!!,
                            item.maxDelayShowingMs ?: 0,
                            item.subScreenName ?: ""
                        )
                        {
                            updateList2(context, "news")
                            viewModelScope.launch {
                                refreshFlow.emit(false)
                            }
                        }
                    )
                }
            }
        }
        // Starts the sequential load at index 0, which also resets the timer and the state to
        // LOADING.
        loadItem(context)
    }

    fun getAnalytics(): Analytics {
        return analytics
    }

    /**
     * Publishes when isLast is null (section callbacks, refresh), while still LOADING, or for the
     * final item. A delayed update from loadItem (isLast false) that fires after the state became
     * DONE is therefore dropped.
     */
    private fun updateList2(context: Context, origin: String = "unkown", isLast: Boolean? = null) {
        if (isLast == null || currentState == LoadState.LOADING || isLast) {
            Log.d("HOME_LOCALE", " -- updateList($origin)")
            itemsLiveData.postValue(items)
            try {
                displayItems.postValue(buildDisplayItems(context, items.toMutableList()))
            } catch (ex: Exception) {
                // A failure while building rows is only recorded, and displayItems keeps its
                // previous rows.
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
        }
    }

    private fun onCoreDataLoaded(context: Context, data: CoreData?) {
        // A null value, which includes every LOADING resource mapped to null in initialize, is
        // ignored.
        if (data == null) return

        val hs = data.homeStructure
        if (!hs.isNullOrEmpty()) {
            isStructureLoaded = true
            if (homeStructure != data.homeStructure) {
                homeStructure = data.homeStructure
                // Rebuilding replaces all sections and restarts the chained load from the first
                // one.
                populateItems(context, data.homeStructure!!)
            }
            mustShowFallBackHome = false
        } else {
            // An empty or missing structure is recorded and turns on the fallback home, which
            // refresh handles by forcing a config reload.
            FirebaseCrashlytics.getInstance().recordException(HomeStructureError())
            mustShowFallBackHome = true
            refreshing.postValue(false)
            // The fallback is built only when no sections exist, so sections from an earlier good
            // structure stay in place.
            if (items.isEmpty()) {
                // Fallback home: today's competitions and the match schedule
                populateItems(
                    context, listOf(
                        HomeItem("today", context.getString(R.string.today), null, 10),
                        HomeItem("cup-app", "Spielplan", "/match-schedule", 25, null, 1000, "match_schedule"),
                    )
                )
            }
        }
    }

    /**
     * Fills three lists: the main rows, rows pinned to the top, and rows placed after the first
     * carousel. Only sections whose isLoading is true contribute. Example: main rows [Header,
     * Carousel, A], lower rows [L] and upper rows [U] end as [U, Header, Carousel, L, A].
     */
    private fun buildDisplayItems(context: Context, entries: List<HomePageSection>): List<UniversalListItem> {
        val homeItems = mutableListOf<UniversalListItem>()
        val upperItems = mutableListOf<UniversalListItem>()
        val lowerItems = mutableListOf<UniversalListItem>()

        for (item in entries) {
            if (item is HomePageCarousel) {
                if (item.isLoading) {
                    // Section header
                    if (item.title.isNotBlank()) {
                        homeItems.add(
                            HomeHeaderListItem(
                                item.title,
                                item.subScreenName
                            )
                        )
                    }
                    // The header is optional, but the carousel row is always added so that the
                    // lower-row anchor can find it.
                    homeItems.add(FavoriteCarouselListItem(item.getCompetitions()))
                }
            } else if (item is HomePageToday) {
                if (item.isLoading) {
                    val competitions = item.todayState

                    if (competitions != null) {
                        // A compact section without favourites shows nothing, and a section is
                        // also skipped when it has neither favourites nor other competitions.
                        if (competitions.favorites.isNotEmpty() ||
                            (!item.compact)
                        ) {
                            if (competitions.favorites.isNotEmpty() ||
                                competitions.nonFavorites.isNotEmpty()
                            ) {
                                // Items above the competitions
                                val upper1 = homeItems.size
                                // adIndexOffset is the number of main rows already built, so ads
                                // placed by ItemListBuilder count from the current position.
                                homeItems += ItemListBuilder.buildItems(
                                    list = competitions.topResponseItems.filter { it.placeAboveCarousel != true && it.placeBelowCarousel != true },
                                    context = context,
                                    screenName = "home",
                                    adIndexOffset = upper1)

                                if (item.title.isNotBlank()) {
                                    val moreHeader =
                                        TodayCompetitionsTitleListItem(
                                            item.title,
                                            true,
                                            item.subScreenName,
                                            true)
                                    homeItems.add(moreHeader)
                                }
                                for (favItem in competitions.favorites) {
                                    homeItems.add(
                                        TodayCompetitionCardListItem(
                                            favItem.competition!!,
                                            true)
                                    )
                                }
                                // Competitions that are not favourites are listed only in
                                // non-compact mode.
                                if (!item.compact) {
                                    for (nonFavItem in competitions.nonFavorites) {
                                        homeItems.add(
                                            TodayCompetitionCardListItem(
                                                nonFavItem.competition!!, false)
                                        )
                                    }
                                }

                                // More button under the competition cards
                                val more = item.moreButton
                                // The button appears only when its title is non-blank, and it
                                // carries the section's count.
                                if (more?.title?.isNotBlank() == true) {
                                    val moreButton = MoreButtonListItem(
                                        more.title!!,
                                        item.count
                                    )
                                    homeItems.add(moreButton)
                                }

                                // Items below the competitions
                                val lower1 = homeItems.size
                                homeItems += ItemListBuilder.buildItems(
                                    list = competitions.bottomResponseItems.filter { it.placeAboveCarousel != true && it.placeBelowCarousel != true },
                                    context = context,
                                    screenName = "home",
                                    adIndexOffset = lower1)

                                val allItems = competitions.topResponseItems + competitions.bottomResponseItems
                                // Items with either placement flag true leave the inline flow and
                                // go above or below; false or null flags keep them inline.
                                val upperItems2 = allItems.filter { it.placeAboveCarousel == true || it.placeBelowCarousel == true }
                                // Items placed above the carousel
                                val upper = upperItems2.filter { it.placeAboveCarousel == true }
                                // The offset for the pinned rows is also the current number of
                                // main rows, not their final position after insertion.
                                val upp1 = homeItems.size
                                upperItems += ItemListBuilder.buildItems(
                                    list = upper,
                                    context = context,
                                    screenName = "home",
                                    adIndexOffset = upp1)

                                val lower = upperItems2.filter { it.placeBelowCarousel == true }
                                val lower2 = homeItems.size
                                lowerItems += ItemListBuilder.buildItems(
                                    list = lower,
                                    context = context,
                                    screenName = "home",
                                    adIndexOffset = lower2)
                            }
                        }
                    }
                }

            } else if (item is HomePageModular) {
                if (item.isLoading) {
                    if (item.title.isNotBlank()) {
                        homeItems.add(HomeHeaderListItem(
                            item.title,
                            item.subScreenName)
                        )
                    }
                    // Modular responses are split three ways by their placement flags, and each
                    // call passes cupItemsBuilder so that match schedules become cup cards.
                    val upper = homeItems.size
                    upperItems += ItemListBuilder.buildItems(
                                    list = item.responses.filter { it.placeAboveCarousel == true },
                        context = context,
                        screenName = "home",
                        adIndexOffset = upper,
                        localListItems = cupItemsBuilder
                    )

                    val lower1 = homeItems.size
                    lowerItems += ItemListBuilder.buildItems(
                                    list = item.responses.filter { it.placeBelowCarousel == true },
                        context = context,
                        screenName = "home",
                        adIndexOffset = lower1,
                        localListItems = cupItemsBuilder
                    )

                    val rest = homeItems.size
                    homeItems += ItemListBuilder.buildItems(
                                    list = item.responses.filter { it.placeAboveCarousel != true && it.placeBelowCarousel != true },
                        context = context,
                        screenName = "home",
                        adIndexOffset = rest,
                        localListItems = cupItemsBuilder
                    )
                }
            }
        }

        // Items placed below the carousel go right after the first carousel, or at the top if there is none
        val i = homeItems.indexOfFirst { it is FavoriteCarouselListItem }
        // With no carousel, lowerIndex stays 0 and the lower rows land at the top, just after the
        // upper rows that are inserted next.
        var lowerIndex = 0
        if (i >= 0) {
            lowerIndex = i + 1
        }
        homeItems.addAll(lowerIndex, lowerItems)
        // The upper rows go in last so that they precede everything, the lower rows included.
        homeItems.addAll(0, upperItems)

        return homeItems
    }

    /**
     * Returns true only when index is past the end; otherwise it starts loading items[index] and
     * returns false. Example with 3 sections: section 0 done starts section 1 and schedules an
     * update; section 1 starts section 2; section 2 done calls loadItem(3), gets true, sets DONE
     * and publishes the final list. With no sections it returns true at once and publishes
     * nothing.
     */
    private fun loadItem(context: Context, index: Int = 0): Boolean {
        if (index >= items.size) {
            return true
        }
        if (index == 0) {
            loadStartTime = System.currentTimeMillis()
            currentState = LoadState.LOADING
        }
        val item = items[index]
        // Resetting to false first makes observeUntilWith wait for a fresh true from this load
        // rather than a stale one.
        item.loading.value = false
        item.loading.observeUntilWith({ it == true }) {
            if (it) {
                if (!loadItem(context, index + 1)) {
                    val handler = Handler(Looper.getMainLooper())
                    val myRunnable = Runnable {
                        updateList2(context, item.title + ": time_elapsed", false)
                    }

                    // The item's index value is used as the delay in milliseconds before the
                    // intermediate publish.
                    handler.postDelayed(myRunnable, item.index.toLong())
                }
                else {
                    currentState = LoadState.DONE
                    val loadTime = System.currentTimeMillis() - loadStartTime
                    Log.d("HOME_TIMER", loadTime.toString() + " milliseconds")
                    updateList2(context, "last item", true)
                }
            }
        }
        // The observer is registered before refresh so that a synchronous completion is not
        // missed.
        item.refresh()
        return false
    }

    fun stopItems() {
        for (item in items) {
            item.onPause()
        }
    }
    /**
     * Reloads config parameters; in fallback mode it forces a config reload instead of refreshing
     * sections, otherwise all sections refresh in parallel and the list is published once every
     * one of them reports loading as true.
     */
    fun refresh(context: Context, subScreenName: String = "") {
        configRepository.updateParams()
        viewModelScope.launch {
            refreshFlow.emit(true)
        }
        if (mustShowFallBackHome) {
            Locale.getDefault()
            configRepository.forceRefresh()
        }
        else {
            for (item in items) {
                item.loading.value = false
                item.loading.observeUntilWith({ it == true }) {
                    if (it) {
                        if (items.all { it.loading.value == true }) {
                            updateList2(context, "refresh")
                            refreshing.postValue(false)
                        }
                    }
                }
                item.refresh()
            }
        }
        if (subScreenName.isNotBlank()) {
            analytics.logPageImpression("home", "refresh", subScreenName = subScreenName, context = context)
        }

        AdLoader.log("HomePageViewModel.refresh()")
        // The spinner is shown only when something can finish the refresh: the fallback reload or
        // at least one section.
        refreshing.postValue(mustShowFallBackHome || items.isNotEmpty())
    }

    /**
     * Reloads parameters and resumes every section after stopItems paused them.
     */
    fun resetItems() {
        configRepository.updateParams()
        for (item in items) {
            item.onResume()
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun getDisplayItems(): LiveData<List<UniversalListItem>> {
        return displayItems
    }

    /**
     * The TodayViewModel is stored before observing, since a core data emission can reach
     * populateItems during observe. Loading states become null and repeated values are filtered
     * out before onCoreDataLoaded runs.
     */
    fun initialize(context: Context, todayViewModel: TodayViewModel) {
        this.todayViewModel = todayViewModel
        val coreDataFlow = configRepository.getCoreData().map { res ->
            if (res.state == Resource.Companion.ResourceState.LOADING) null else res.data
        }

        coreDataFlow.distinctUntilChanged().observe(this) { data ->
            onCoreDataLoaded(context, data)
        }

        configRepository.updateParams()

        AdLoader.log("HomePageViewModel.initialize()")

    }

    val isRefreshing: MutableLiveData<Boolean> get() = refreshing
}
