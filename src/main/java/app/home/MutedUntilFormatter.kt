package app.home

import android.content.Context
import app.analytics.stripPattern
import com.belderex.core.ResourceIdTable
import java.util.Locale
import xg.b_2
import xg.j_2

fun formatMutedUntil(context: Context, isMuted: Boolean, mutedUntilSeconds: Long, showDayAndYear: Boolean = false): String
{
    if(!isMuted)
    {
        // When not muted, this returns the deniedPopupTitle string, not a muted-until text.
        return context.getString(ResourceIdTable.deniedPopupTitle)
    }

    // Long.MAX_VALUE, 0 and any time at or before now all give an empty string.
    if(mutedUntilSeconds == Long.MAX_VALUE || mutedUntilSeconds == 0L || mutedUntilSeconds <= System.currentTimeMillis() / 1000)
    {
        return ""
    }

    // Input is in seconds, so it is scaled to milliseconds, e.g. 1700000000 becomes 1700000000000.
    val untilDate = b_2(mutedUntilSeconds * 1000)
    if(untilDate.f() == b_2.y().f() &&
       untilDate.p() == b_2.y().p())
    {
        val fmt = bh.a_2.m()
        return fmt.g(untilDate).let { dateString ->  String.format(context.getString(ResourceIdTable.mutedUntilSubtitle), dateString) }
    }

    // Determine what to show based on the number of days of difference
    val daysBetween = untilDate.f() - 1 - j_2.g().e()
    // A daysBetween of 0 uses the lowercased tomorrow label.
    if(daysBetween == 0)
    {
        val tomorrowToUpper = context.getString(ResourceIdTable.tabTitleTomorrow).lowercase()
        // When h() and l() are both 0, only the label is shown, without fmt output.
        if(untilDate.h() == 0 && untilDate.l() == 0)
        {
            return String.format(context.getString(ResourceIdTable.mutedUntilSubtitle), tomorrowToUpper)
        }

        val fmt = bh.a_2.m()
        return (fmt.g(untilDate)).let { tomorrow ->  String.format(context.getString(ResourceIdTable.mutedUntilSubtitle), tomorrowToUpper + " " + tomorrow) }
    }

    // Without showDayAndYear, stripPattern trims the pattern before formatting.
    var formatString = bh.a_2.j("L-",
        Locale.getDefault()
    ).let { if (!showDayAndYear) stripPattern(it) else it }

    val fmt = bh.a_2.e(formatString)
    return fmt.g(untilDate).let { dateString ->  String.format(context.getString(ResourceIdTable.mutedUntilSubtitle), dateString) }
}
