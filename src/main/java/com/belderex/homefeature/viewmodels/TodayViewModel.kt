/*
 * Today-tab view model that adds a live-only filter on top of the day data provided by
 * SingleDayViewModel. favoritesOpen holds the filter flag, and getCoreData combines responseItems
 * with it so that a change to either emits a new Resource, filtered or not, while recording the
 * latest list size in matchCount. setInitialFilter seeds the flag once, applyFilter flips it, and
 * both applyFilter and loadData report the flag to analytics as "live" or "all".
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.belderex.core.AnalyticsTracker as Analytics
import app.analytics.Resource
import app.analytics.TimeFormatter
import app.analytics.combineLatest
import app.repository.DailyMatchesCache
import com.belderex.core.CoreDataViewModel
import com.belderex.core.FavouritesRepository
import com.belderex.core.models.coredata.ResponseData

class TodayViewModel(
    application: Application,
    singleDayRepository: DailyMatchesCache,
    userHomeSettingsRepository: FavouritesRepository,
    configRepository: CoreDataViewModel,
    val analytics: Analytics
) : SingleDayViewModel(
    application,
    singleDayRepository,
    userHomeSettingsRepository,
    configRepository
) {

    /**
     * Live-only filter flag; it starts false, so the unfiltered list is shown until something
     * turns it on.
     */
    private val favoritesOpen = MutableLiveData(false)

    fun getLiveToggle(): LiveData<Boolean> = favoritesOpen

    fun setFavoritesOpen(value: Boolean) {
        // postValue hands the value to the main thread later, so favoritesOpen.value read right
        // after this call can still hold the previous value.
        favoritesOpen.postValue(value)
    }

    /**
     * Size of the last non-null data list seen in getCoreData; it stays 0 until data first
     * arrives.
     */
    private var matchCount: Int = 0

    /**
     * Null means setInitialFilter has not run yet; the first call fixes it for the life of the
     * view model.
     */
    private var initialFilter: Boolean? = null

    fun getMatchCount() = matchCount

    override fun getDay() = TimeFormatter.RelativeDay.TODAY

    override fun loadData() {
        // Only records a "refresh" event here, with status taken from the current filter flag.
        analytics.trackEvent(
            "today",
            "refresh",
            status = if (favoritesOpen.value == true) {
                "live"
            } else {
                "all"
            }
        )
    }

    // With the live filter on, only running matches are kept and competitions left without any are dropped
    override fun getCoreData(): LiveData<Resource<List<ResponseData>>> =
        responseItems.combineLatest(favoritesOpen).map { zip ->
            val resource = zip.first
            val data = resource.data
            // Counts the ResponseData entries before the live filter is applied; when data is
            // null, for example while loading, the previous count is kept.
            setMatchCount(data?.size ?: getMatchCount())
            if (data != null && zip.second) {
                // For example, a competition whose groups hold [2 running, 1 finished] and [1
                // finished] becomes [2 running] and []; it is kept because one group is non-empty,
                // and entries with no competition pass through unchanged.
                Resource(
                    resource.state, data.map {
                        if (it.competition != null) {
                            it.copy(competition = it.competition!!.copy(matches = it.competition!!.matches.map {
                                it.copy(matches = it.matches.filter { it.isRunning })
                            }))
                        } else {
                            it
                        }
                    }.filter { it.competition == null || it.competition!!.matches.any { it.matches.isNotEmpty() } },
                    resource.error
                )
            } else {
                // Rebuilds the Resource from the same state, data and error when the filter is off
                // or there is no data.
                Resource(resource.state, resource.data, resource.error)
            }
        }

    fun setInitialFilter(onlyLive: Boolean) {
        // Later calls are ignored, so a filter toggled through applyFilter is not reset by a
        // repeated call.
        if (initialFilter == null) {
            initialFilter = onlyLive
            setFavoritesOpen(onlyLive)
        }
    }

    fun setMatchCount(matchCount: Int) {
        this.matchCount = matchCount
    }

    /**
     * Toggles the live filter and tracks the change.
     */
    fun applyFilter(origin: String = "filter") {
        // Maps false to true and true to false; null would also become false, but the flag starts
        // as false, so it is never null here.
        val live = favoritesOpen.value == false
        setFavoritesOpen(live)
        analytics.trackEvent(
            "today",
            origin,
            status = if (live) {
                "live"
            } else {
                "all"
            }
        )
    }

}
