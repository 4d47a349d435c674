package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import app.ads.ListItemGenerator
import com.belderex.core.AnalyticsTracker as Analytics
import app.config.ConfigRepository
import app.config.SingleDayRepository
import app.settings.KickOffFormatter
import app.settings.Resource
import com.belderex.core.CompetitionFavourites
import com.belderex.core.models.coredata.ResponseData

class TomorrowViewModel(
    application: Application,
    singleDayRepository: SingleDayRepository,
    userHomeSettingsRepository: CompetitionFavourites,
    configRepository: ConfigRepository,
    listItemGenerator: ListItemGenerator,
    private val analytics: Analytics
) : TodayCompetitionsViewModel(
    application,
    singleDayRepository,
    userHomeSettingsRepository,
    configRepository,
    listItemGenerator
) {

    override fun getSelectedDay() = KickOffFormatter.Day.TOMORROW

    /**
     * There is no live filter for tomorrow, so the day list is passed through unchanged.
     */
    override fun getCompetitionsSource(): LiveData<Resource<List<ResponseData>>> {
        return todayList
    }

    /**
     * This event has no status because this screen has no filter state to report.
     */
    override fun onRefreshRequested() {
        analytics.trackEvent("tomorrow", "refresh")
    }

}
