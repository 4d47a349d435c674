/*
 * Turns match timestamps given in seconds into display strings and estimates the running match
 * minute from the current clock, counting whole minutes elapsed since match.periodTime.
 */
package app.analytics

import android.content.res.Resources
import com.belderex.core.ResourceIdTable
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.DateTimeFormatterBuilder
import com.belderex.core.models.Match
import java.util.Locale

object MatchTimeFormatter {

    private fun createTimeFormatter() : DateTimeFormatter {
        // Takes the locale's short date pattern and strips its year letters and edge separators,
        // leaving a date without the year.
        val pattern = DateTimeFormat.patternForStyle("S-", Locale.getDefault()).stripPattern()
        return DateTimeFormat.forPattern(pattern)
    }

    fun formatKickoff(t: Long, resources: Resources): String {
        val dateMillis = t * 1000
        val today = isToday(dateMillis)
        val yesterday = isYesterday(dateMillis)
        val tomorrow = isTomorrow(dateMillis)

        val dayFormatter = DateTimeFormatterBuilder().appendLiteral(", ").append(DateTimeFormat.shortTime()).toFormatter()

        val milestoneFormatter = DateTimeFormatterBuilder()
        // Outside yesterday, today and tomorrow the output is the weekday, the short date and the
        // short time.
        if (!today && !yesterday && !tomorrow) {
            milestoneFormatter.appendDayOfWeekShortText()
            milestoneFormatter.appendLiteral(' ')
            milestoneFormatter.append(DateTimeFormat.shortDate())
            milestoneFormatter.appendLiteral(", ")
            milestoneFormatter.append(DateTimeFormat.shortTime())
        } else {
            // Relative day label followed by the day formatter
            when {
                // Yesterday is checked first, and each label is followed by ", " and the short
                // time.
                yesterday -> milestoneFormatter.appendLiteral(resources.getString(ResourceIdTable.yesterday))
                today -> milestoneFormatter.appendLiteral(resources.getString(ResourceIdTable.today))
                tomorrow -> milestoneFormatter.appendLiteral(resources.getString(ResourceIdTable.tomorrow))
            }
            milestoneFormatter.append(dayFormatter)
        }
        return milestoneFormatter.toFormatter().print(dateMillis)
    }


    /**
     * Inputs are seconds: a zero start gives an empty string, a zero end prints only the start,
     * and two nonzero values print "start - end".
     */
    fun formatDateRange(startTime: Long, endTime: Long): String = Pair(startTime, endTime).toList().map { it * 1000 }.let { Pair(it[0], it[1]) }.let { (start, end) ->

        if (start != 0L && end != 0L) {
            "${createTimeFormatter().print(start)} - ${createTimeFormatter().print(end)}"
        } else {
            if (start != 0L) {
                createTimeFormatter().print(start)
            } else {
                ""
            }
        }

    }

    fun computeMinute(match: Match, min1: Int, min2: Int): Int {
        // Adds elapsed minutes to min1 and then clamps, so min1 45, three minutes elapsed and min2
        // 90 give 48, and if min2 is below min1 then min2 is returned.
        val adjusted = (min1 + ((System.currentTimeMillis() / 1000 - match.periodTime) / 60).toInt()).let {
            if(it > min1) it else min1
        }

        return (if (adjusted < min2) adjusted else min2)
    }

    fun getMatchMinute(match: Match): Int {

        if(match.periodTime == 0L) {
            return match.minute
        }

        val t = System.currentTimeMillis() / 1000
        // Each period counts from its first minute, for example HALF2 from 46, and other statuses
        // count from 0.
        val zero = when (match.status) {
            Match.Companion.State.HALF1.value -> 1
            Match.Companion.State.HALF2.value -> 46
            Match.Companion.State.EXTRA1.value -> 91
            Match.Companion.State.EXTRA2.value -> 106
            else -> {
                0
            }
        }
        // The result is not clamped: two minutes into HALF2 gives 48, and long past the period's
        // end it keeps rising.
        val adjusted = (zero + ((t - match.periodTime) / 60).toInt())
        return adjusted
    }

}
