/*
 * Single-day view model fixed to yesterday; all behaviour comes from its parent.
 */
package com.belderex.homefeature

import android.app.Application
import com.belderex.core.util.TodayUtils

class YesterdayViewModel(application: Application) : SingleDayViewModel(application) {
    override val day = TodayUtils.SingleDay.YESTERDAY
}
