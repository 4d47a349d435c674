/*
 * Formats a match kick-off time, given in epoch seconds, as a display string. When time is hidden,
 * calculateKickOff uses the isTomorrow, isYesterday and isToday extensions to pick a relative
 * label, and otherwise falls back to a formatted date. When time is shown, it gives the clock time
 * for today and otherwise formats the kick-off with a pattern from resources.
 * calculateSameDayKickOff always returns only the clock time.
 */
package com.belderex.core.util

import android.content.res.Resources
import com.belderex.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TodayUtils {

    fun calculateKickOff(
        kickOffTime: Long,
        showTime: Boolean,
        is24format: Boolean = true,
        resources: Resources
    ): String {
        // Converts seconds to milliseconds: 1700000000 becomes 1700000000000.
        val kickOffWithMillis = kickOffTime * 1000

        val tomorrow: Boolean = kickOffWithMillis.isTomorrow()
        val yesterday: Boolean = kickOffWithMillis.isYesterday()
        val today: Boolean = kickOffWithMillis.isToday()

        return if (!showTime) {
            when {
                tomorrow -> resources.getString(R.string.tab_title_tomorrow)
                yesterday -> resources.getString(R.string.tab_title_yesterday)
                today -> resources.getString(R.string.tab_title_today)
                else -> kickOffWithMillis.formatDate("EEE dd.MM.yyyy")
            }
        } else {
            // This check comes first, so a kick-off today shows only its time, such as 18:30 or
            // 6:30 PM.
            if (kickOffWithMillis.isToday()) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = kickOffWithMillis
                SimpleDateFormat(if (is24format) "HH:mm" else "h:mm a", Locale.getDefault()).format(calendar.time)
            } else {
                when {
                    tomorrow -> resources.getString(R.string.kickoff_tomorrow)
                    yesterday -> resources.getString(R.string.kickoff_yesterday)
                    else -> resources.getString(R.string.kick_off_time_day_of_week)
                }.let {
                    // The resource strings are used as date patterns; for 12-hour output their
                    // HH:mm part is replaced with h:mm a.
                    kickOffWithMillis.formatDate(if (!is24format) it.replace("HH:mm", "h:mm a") else it)
                }
            }
        }
    }

    fun calculateSameDayKickOff(
        kickOffTime: Long,
        is24format: Boolean = true,
        resources: Resources
    ): String {
        val calendar = Calendar.getInstance()
        // Unlike calculateKickOff, this makes no day check and always formats just the time of
        // day.
        calendar.timeInMillis = kickOffTime * 1000
        return SimpleDateFormat(if (is24format) "HH:mm" else "h:mm a", Locale.getDefault()).format(calendar.time)
    }

    enum class SingleDay {
        YESTERDAY,
        TODAY,
        TOMORROW
    }
}
