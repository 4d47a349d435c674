/*
 * Tomorrow-tab view model: it fixes the day to TOMORROW for SingleDayViewModel and passes
 * responseItems through without filtering. Its loadData only records a "tomorrow"/"refresh"
 * analytics event.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import com.belderex.core.AnalyticsTracker as Analytics
import app.analytics.Resource
import app.analytics.TimeFormatter
import app.repository.DailyMatchesCache
import com.belderex.core.CoreDataViewModel
import com.belderex.core.FavouritesRepository
import com.belderex.core.models.coredata.ResponseData

class TomorrowViewModel(
    application: Application,
    singleDayRepository: DailyMatchesCache,
    userHomeSettingsRepository: FavouritesRepository,
    configRepository: CoreDataViewModel,
    private val analytics: Analytics
) : SingleDayViewModel(
    application,
    singleDayRepository,
    userHomeSettingsRepository,
    configRepository
) {

    override fun getDay() = TimeFormatter.RelativeDay.TOMORROW

    override fun getCoreData(): LiveData<Resource<List<ResponseData>>> {
        // Returned as-is, unlike TodayViewModel, which wraps it with a live filter.
        return responseItems
    }

    override fun loadData() {
        analytics.trackEvent("tomorrow", "refresh")
    }

}
