/*
 * Turns match data and Unix-second timestamps into display text: round date ranges, kickoff
 * labels, score pairs, and the running minute or status label. Timestamps arrive in seconds and
 * are multiplied by 1000 before they reach Calendar or the DateTimeFormat extensions. getMinute
 * and getMinuteInt share the same per-period clamping through getFormattedMinute, which reads the
 * current clock on every call.
 */
package com.belderex.core.util

import android.content.Context
import android.content.res.Resources
import com.belderex.R
import com.belderex.models.Match
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CompetitionUtils {

    /**
     * Both ends are formatted before the zero checks. A zero end means a single-day round, so it
     * yields only the start text, and both zero yields an empty string.
     */
    fun formatRoundDates(start: Long, end: Long): String {
        val cal = Calendar.getInstance()
        val format = SimpleDateFormat("dd. MMM", Locale.getDefault())
        cal.timeInMillis = start * 1000
        var startText = format.format(cal.time)
        cal.timeInMillis = end * 1000
        val endText = format.format(cal.time)
        return when {
            start == 0L && end == 0L -> ""
            end == 0L -> startText
            else -> "$startText - $endText"
        }
    }

    fun formatMatchDate(
        kickOffTime: Long,
        showDayOfWeek: Boolean,
        resources: Resources,
        is24format: Boolean = true
    ): String {
        val kickOffTimeMs = kickOffTime * 1000
        val isToday = kickOffTimeMs.isToday()
        val isTomorrow = kickOffTimeMs.isTomorrow()
        val isYesterday = kickOffTimeMs.isYesterday()
        // Relative-day labels win over the weekday choice, so showDayOfWeek only matters when the
        // kickoff is not yesterday, today or tomorrow.
        var dateFormat = when {
            isTomorrow -> resources.getString(R.string.kickoff_tomorrow)
            isToday -> resources.getString(R.string.kickoff_today)
            isYesterday -> resources.getString(R.string.kickoff_yesterday)
            showDayOfWeek -> resources.getString(R.string.kick_off_time_day_of_week)
            else -> resources.getString(R.string.kick_off_time_no_day)
        }
        // Only takes effect when the resource pattern contains the literal HH:mm; otherwise the
        // pattern stays as it is.
        if (!is24format) dateFormat = dateFormat.replace("HH:mm", "h:mm a")
        return kickOffTimeMs.formatDate(dateFormat)
    }


    /**
     * States without a score yet (running without live data, postponed, not started, cancelled
     * before the game) show dashes. Every other status passes both goal fields through as they
     * are.
     */
    fun createScoreStrings(match: Match): Pair<String?, String?> {
        val state = match.status
        return when {
            state == Match.Companion.State.RUNNING_WITHOUT_LIVE_DATA.value ||
            state == Match.Companion.State.POSTPONED.value ||
            state == Match.Companion.State.NOT_STARTED.value ||
            state == Match.Companion.State.CANCELED_BEFORE_GAME.value -> Pair("-", "-")
            else -> Pair(match.homeTeamGoals, match.awayTeamGoals)
        }
    }

    /**
     * Running periods give a clamped minute followed by an apostrophe. Breaks, penalties and end
     * states give a localized label. Any other status, such as not started, gives an empty string.
     */
    fun getMinute(match: Match, context: Context): String {
        val resources = context.resources
        val state = match.status
        return when {
            state == Match.Companion.State.HALF1.value -> getMinuteString(match, 1, 45)
            state == Match.Companion.State.HALF2.value -> getMinuteString(match, 46, 99)
            state == Match.Companion.State.BREAK.value -> resources.getString(R.string.match_status_break)
            state == Match.Companion.State.EXTRA_BREAK.value -> resources.getString(R.string.match_status_extratime_halftime)
            state == Match.Companion.State.AWAITING_EXTRA_TIME.value -> resources.getString(R.string.match_status_extratime)
            state == Match.Companion.State.EXTRA1.value -> getMinuteString(match, 91, 105)
            state == Match.Companion.State.EXTRA2.value -> getMinuteString(match, 106, 129)
            state == Match.Companion.State.PENALTIES.value || state == Match.Companion.State.AWAITING_PENALTIES.value -> resources.getString(R.string.match_status_penalties)
            state == Match.Companion.State.POSTPONED.value -> resources.getString(R.string.match_status_postponed)
            state == Match.Companion.State.INTERRUPTED.value -> resources.getString(R.string.match_status_interrupted)
            state == Match.Companion.State.CANCELED_BEFORE_GAME.value -> resources.getString(R.string.match_status_canceled)
            state == Match.Companion.State.CANCELED_DURING_GAME.value -> resources.getString(R.string.match_status_canceled_during_game)
            state == Match.Companion.State.ENDED_AFTER_PENALTIES.value -> resources.getString(R.string.match_status_ended_after_penalties)
            state == Match.Companion.State.ENDED_AFTER_EXTRA_TIME.value -> resources.getString(R.string.match_status_ended_after_extra_time)
            else -> ""
        }
    }

    private fun getMinuteString(match: Match, min: Int, max: Int): String {
        return getFormattedMinute(match, min, max).toString() + "'"
    }

    /**
     * Whole minutes elapsed since periodTime (in seconds) plus the period's first minute, clamped
     * to min..max. For example, HALF2 started 599 s ago gives 9 + 46 = 55. A period running 70
     * minutes gives 116, which is capped at 99. A periodTime in the future gives a value below
     * min, which is raised to min.
     */
    private fun getFormattedMinute(match: Match, min: Int, max: Int): Int {
        val value = ((System.currentTimeMillis() / 1000 - match.periodTime) / 60).toInt() + min
        return minOf(max, maxOf(value, min))
    }

    /**
     * Numeric counterpart of getMinute, covering only the four running periods; breaks and every
     * other status give null.
     */
    fun getMinuteInt(match: Match): Int? {

        val state = match.status
        return when {
            state == Match.Companion.State.HALF1.value -> getFormattedMinute(match, 1, 45)
            state == Match.Companion.State.HALF2.value -> getFormattedMinute(match, 46, 99)
            state == Match.Companion.State.EXTRA1.value -> getFormattedMinute(match, 91, 105)
            state == Match.Companion.State.EXTRA2.value -> getFormattedMinute(match, 106, 129)
            else -> null
        }

    }

}
