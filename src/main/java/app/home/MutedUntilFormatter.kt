/*
 * Builds the muted-until subtitle, choosing the text by how far off the end time is. Not muted
 * gives the denied-popup title. An end time that is unset, zero or already past gives an empty
 * string. A time later today shows only the clock time. The next calendar day shows the word for
 * tomorrow, with a time unless it is midnight. Later days show a locale date.
 */
package app.home

import android.content.Context
import app.analytics.stripPattern
import com.belderex.core.ResourceIdTable
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

fun formatMutedUntil(context: Context, isMuted: Boolean, mutedUntilSeconds: Long, showDayAndYear: Boolean = false): String
{
    if(!isMuted)
    {
        return context.getString(ResourceIdTable.deniedPopupTitle)
    }

    if(mutedUntilSeconds == Long.MAX_VALUE || mutedUntilSeconds == 0L || mutedUntilSeconds <= System.currentTimeMillis() / 1000)
    {
        return ""
    }

    // Seconds are multiplied by 1000, since DateTime takes milliseconds.
    val untilDate = DateTime(mutedUntilSeconds * 1000)
    if(untilDate.dayOfYear == DateTime.now().dayOfYear &&
       untilDate.year == DateTime.now().year)
    {
        val fmt = DateTimeFormat.shortTime()
        return fmt.print(untilDate).let { dateString ->  String.format(context.getString(ResourceIdTable.mutedUntilSubtitle), dateString) }
    }

    // Determine what to show based on the number of days of difference
    val daysBetween = Days.daysBetween(LocalDate.now(), untilDate.toLocalDate()).days - 1
    if(daysBetween == 0)
    {
        val tomorrowToUpper = context.getString(ResourceIdTable.tabTitleTomorrow).lowercase()
        // An end at exactly midnight shows only the word, with no time.
        if(untilDate.hourOfDay == 0 && untilDate.minuteOfHour == 0)
        {
            return String.format(context.getString(ResourceIdTable.mutedUntilSubtitle), tomorrowToUpper)
        }

        val fmt = DateTimeFormat.shortTime()
        return (fmt.print(untilDate)).let { tomorrow ->  String.format(context.getString(ResourceIdTable.mutedUntilSubtitle), tomorrowToUpper + " " + tomorrow) }
    }

    // The long date style with no time part; unless showDayAndYear is set, the pattern is passed
    // through stripPattern.
    var formatString = DateTimeFormat.patternForStyle("L-",
        Locale.getDefault()
    ).let { if (!showDayAndYear) it.stripPattern() else it }

    val fmt = DateTimeFormat.forPattern(formatString)
    return fmt.print(untilDate).let { dateString ->  String.format(context.getString(ResourceIdTable.mutedUntilSubtitle), dateString) }
}
