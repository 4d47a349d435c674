/*
 * Single-day view model fixed to tomorrow; all behaviour comes from its parent.
 */
package com.belderex.homefeature

import android.app.Application
import com.belderex.core.util.TodayUtils

class TomorrowViewModel(application: Application) : SingleDayViewModel(application) {
    override val day = TodayUtils.SingleDay.TOMORROW
}
