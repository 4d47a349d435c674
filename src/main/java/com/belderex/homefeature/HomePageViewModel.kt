/*
 * Builds the home screen's list of sections from the home structure held in the core data of a
 * shared HomeViewModel, then loads those sections one after another. initialize gets the sibling
 * view models from the owner, observes core data and requests it; each usable core-data result
 * rebuilds homePageItems in populateHomePageItems, which starts loadSequentially. Each section
 * reports through its complete LiveData, and that signal drives both the sequential chain and
 * refresh. Finished lists reach the UI through homeList via updateList. initialize must run first,
 * since the day and home view models stay null until then.
 */
package com.belderex.homefeature

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.belderex.R
import com.belderex.core.CyreZaAndroidViewModel
import com.belderex.core.util.Resource
import com.belderex.core.util.Utils
import com.belderex.core.util.getDistinct
import com.belderex.core.util.map
import com.belderex.core.util.observeUntil
import com.belderex.models.coredata.HomeItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale

class HomePageViewModel(application: Application) : CyreZaAndroidViewModel(application) {

    /**
     * LOADING lasts from the start of a sequential pass until its last item completes; once DONE,
     * updateList drops the delayed intermediate posts.
     */
    enum class SequentialLoadingState {
        LOADING, DONE
    }

    /**
     * Cleared and refilled on every structure; this same mutable instance is what updateList
     * posts, so observers hold a reference to it rather than a snapshot.
     */
    private val homePageItems: MutableList<HomePageItem> = mutableListOf()

    private val homeList: MutableLiveData<List<HomePageItem>> = MutableLiveData<List<HomePageItem>>().apply {
        value = mutableListOf()
    }

    private var todayViewModel: TodayViewModel? = null
    private var yesterdayViewModel: YesterdayViewModel? = null
    private var tomorrowViewModel: TomorrowViewModel? = null

    /**
     * Set when core data had no usable structure, so refresh requests core data again instead of
     * reloading sections.
     */
    private var homeStructureError = false
    private var homeViewModel: HomeViewModel? = null

    private var sequentialLoadingState = SequentialLoadingState.LOADING
    /**
     * Start time of the current sequential pass, used only to log its duration.
     */
    var time: Long = 0

    fun initialize(owner: ViewModelStoreOwner, context: Context) {
        // Every call uses the same owner, so these instances are the ones shared with anything
        // else scoped to that owner.
        homeViewModel = ViewModelProvider(owner).get(HomeViewModel::class.java)
        todayViewModel = ViewModelProvider(owner).get(TodayViewModel::class.java)
        yesterdayViewModel = ViewModelProvider(owner).get(YesterdayViewModel::class.java)
        tomorrowViewModel = ViewModelProvider(owner).get(TomorrowViewModel::class.java)

        // Loading states are mapped to null, which the observer ignores, so only settled core data
        // rebuilds the page.
        val coreData = homeViewModel!!.coreData.map { if (it.state == Resource.Companion.State.LOADING) null else it.data }.getDistinct()
        coreData.observe(this) {
            if (it != null) {

                val homeStructure = it.homeStructure
                if (homeStructure.isNullOrEmpty()) {
                    // A missing or empty structure is recorded to Crashlytics and flagged, and a
                    // built-in structure is used instead.
                    FirebaseCrashlytics.getInstance().recordException(HomeStructureError())
                    homeStructureError = true

                    // fallback structure when the core data has no home structure
                    if ("ec" == "ec") {
                        populateHomePageItems(listOf(
                            HomeItem("today", context.getString(R.string.tab_title_today), orderValue = 10),
                            HomeItem("cup-app", "Spielplan", "/match-schedule", orderValue = 25, maxDelayShowingMs = 1000, subScreenName = "match_schedule")
                        ))
                    } else {
                        populateHomePageItems(listOf(
                            HomeItem("competition_carousel", context.getString(R.string.day_header_favorites), orderValue = 10),
                            HomeItem("today", context.getString(R.string.tab_title_today), orderValue = 10),
                        ))
                    }
                } else {
                    populateHomePageItems(homeStructure)
                    homeStructureError = false
                }
            }

        }

        val locale = Locale.getDefault()
        // Uses the device's default locale for country and language; the observer above handles
        // the answer.
        homeViewModel!!.loadCoreData(Utils.getCountry(locale), 1, Utils.getLanguage(locale), Utils.getVersionCode())
    }

    private fun populateHomePageItems(homeStructure: List<HomeItem>) {
        homePageItems.clear()

        homeStructure.forEach { structureItem ->
            // check if item contains the country list and if current country is in the list
            if (structureItem.countries != null && !structureItem.countries!!.contains(Locale.getDefault().country)) {
                return@forEach
            }

            // today, yesterday and tomorrow share HomePageToday and differ only in view model, the
            // number argument (1, 0, 2) and callback origin; onlyFavorites defaults to true,
            // delays to 0 and text to empty.
            val pageItem = when (structureItem.type) {
                "today" -> HomePageToday(todayViewModel!!, homeViewModel!!.favourites.value?.data?.map { it.id } ?: listOf(), structureItem.onlyFavorites ?: true, this,structureItem.title ?: "", structureItem.maxDelayShowingMs ?: 0 ,structureItem.moreButton, structureItem.subScreenName ?: "", 1, { updateList("today") })
                "yesterday" -> HomePageToday(yesterdayViewModel!!, homeViewModel!!.favourites.value?.data?.map { it.id } ?: listOf(), structureItem.onlyFavorites ?: true, this,structureItem.title ?: "", structureItem.maxDelayShowingMs ?: 0 ,structureItem.moreButton, structureItem.subScreenName ?: "", 0, { updateList("yesterday") })
                "tomorrow" -> HomePageToday(tomorrowViewModel!!, homeViewModel!!.favourites.value?.data?.map { it.id } ?: listOf(), structureItem.onlyFavorites ?: true, this,structureItem.title ?: "", structureItem.maxDelayShowingMs ?: 0 ,structureItem.moreButton, structureItem.subScreenName ?: "", 2, { updateList("tomorrow") })
                "competition_carousel" -> HomePageCarousel(homeViewModel!!, structureItem.title ?: "", this,structureItem.maxDelayShowingMs ?: 0, structureItem.subScreenName ?: "",  { updateList("competition_carousel") })
                else -> {
                    // Any other type becomes a modular section only with a non-blank route;
                    // otherwise it yields null and is dropped below.
                    if (structureItem.route?.isNotBlank() == true) HomePageModular(this, structureItem.title ?: "", structureItem.route!!, structureItem.maxDelayShowingMs ?: 0, structureItem.subScreenName ?: "",  { updateList("news") }) else null
                }
            }

            pageItem?.let { homePageItems.add(it) }
        }

        loadSequentially()
    }

    override fun onCleared() {
        homeViewModel = null
        super.onCleared()
    }

    fun updateList(origin: String = "unkown", isLast: Boolean? = null) {
        // Only a call with isLast false arriving after the pass is DONE is skipped; calls with
        // isLast null or true always post.
        if (isLast != null && sequentialLoadingState != SequentialLoadingState.LOADING && isLast == false) {
            return
        }
        Log.d("HOME_LOCALE", " -- updateList($origin)")
        homeList.postValue(homePageItems)
    }

    fun refresh() {
        if (homeStructureError) {
            val locale = Locale.getDefault()
            homeViewModel!!.forceLoadCoreData(Utils.getCountry(locale), 1, Utils.getLanguage(locale), Utils.getVersionCode())
        } else {
            // All sections reload at once; each completion checks every flag, so with three
            // sections only the completion that finds all three true posts the list.
            homePageItems.forEach {
                it.complete.value = false

                it.complete.observeUntil(
                    {value -> value == true },
                    {value ->
                        if (value) {
                            var observersReady = true

                            for (item in homePageItems) {
                                if (observersReady && item.complete.value != true) {
                                    observersReady = false
                                }
                            }
                            if (observersReady) {
                                updateList("refresh")
                            }
                        }
                    }
                )

                it.loadItem()
            }
        }
    }

    /**
     * Returns true only when index is past the end; otherwise starts that item and returns false.
     * With two items: item 0 completes, loadSequentially(1) starts item 1 and returns false, so a
     * post is scheduled after item 0's maxDelay; item 1 completes, loadSequentially(2) returns
     * true, so the pass is marked DONE and posted.
     */
    fun loadSequentially(index: Int = 0): Boolean {
        if (index >= homePageItems.size) {
            return true
        }

        if (index == 0) {
            time = System.currentTimeMillis()
            sequentialLoadingState = SequentialLoadingState.LOADING
        }

        val item = homePageItems[index]
        // Reset before observing so the observer waits for this load's true value.
        item.complete.value = false

        item.complete.observeUntil(
            {value -> value == true},
            {value -> if (value) {
                val done = loadSequentially(index + 1)
                if (!done) {
                    // Shows sections already done if the next ones take longer than this item's
                    // maxDelay.
                    Handler(Looper.getMainLooper()).postDelayed({
                        updateList("${item.title}: time_elapsed", false)

                    }, item.maxDelay.toLong())
                } else {
                    sequentialLoadingState = SequentialLoadingState.DONE
                    Log.d("HOME_TIMER", "${(System.currentTimeMillis() - time)} milliseconds")
                    updateList("last item", true)
                }
            }}
        )

        item.loadItem()
        return false
    }

    fun getHomeItems(): MutableLiveData<List<HomePageItem>> = homeList

    /**
     * Forwards to every day view model that is set; before initialize this does nothing.
     */
    fun setCompetitionState(competitionId: Int, expanded: Boolean) {
        todayViewModel?.setCompetitionState(competitionId, expanded)
        yesterdayViewModel?.setCompetitionState(competitionId, expanded)
        tomorrowViewModel?.setCompetitionState(competitionId, expanded)
    }

    /**
     * Prefers today, then tomorrow, then yesterday; returns null only if none has been set.
     */
    fun getSingleDayMatchesViewModel(): SingleDayViewModel? {
        todayViewModel?.let {
            return todayViewModel
        }
        tomorrowViewModel?.let {
            return tomorrowViewModel
        }

        return yesterdayViewModel
    }

    fun pauseAutoRefresh() {
        // Each section handles its own auto refresh.
        homePageItems.onEach {
            it.pauseAutoRefresh()
        }
    }

    fun resumeAutoRefresh() {
        homePageItems.onEach {
            it.resumeAutoRefresh()
        }
    }
}
