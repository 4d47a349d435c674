package app.analytics

import android.content.res.Resources
import com.belderex.core.ResourceIdTable

object TimeFormatter {

    /**
     * kickOffTime is in seconds. When relative is false, yesterday, today and tomorrow give just
     * the day word with no time. When relative is true, today uses the same formatter as
     * formatKickOffClock unless compactToday is set, and other days get a prefix.
     */
    fun formatKickOffTime(
        kickOffTime: Long,
        relative: Boolean,
        resources: Resources,
        compactToday: Boolean = false
    ): String {

        // time provided in s, convert to ms
        val kickOffTimeMillis = kickOffTime * 1000
        // Seconds are multiplied by 1000 first, so 90 becomes 90000 ms.
        val isYesterday = isYesterday(kickOffTimeMillis)
        val isTomorrow = isTomorrow(kickOffTimeMillis)
        val isToday = isToday(kickOffTimeMillis)

        return if (!relative) {
            when {
                isYesterday -> resources.getString(ResourceIdTable.yesterday)
                isTomorrow -> resources.getString(ResourceIdTable.tomorrow)
                isToday -> resources.getString(ResourceIdTable.today)
                else -> bh.c_2()
                    .k()
                    .x(' ')
                    .a(bh.a_2.l())
                    .b0()
                    .f(kickOffTimeMillis)
            }
        } else {
            // compactToday moves today into the prefixed form used for yesterday and tomorrow.
            if (isToday && !compactToday) {
                bh.a_2.m().f(kickOffTimeMillis)
            } else {
                // The three relative-day branches share this pattern after their day word; other
                // days build their own.
                val dayAndTime = bh.c_2().y(", ").a(bh.a_2.g()).b0()
                bh.c_2().a(
                    when {
                        isYesterday -> bh.c_2()
                            .y(resources.getString(ResourceIdTable.yesterday))
                            .a(dayAndTime)
                            .b0()
                        isTomorrow -> bh.c_2()
                            .y(resources.getString(ResourceIdTable.tomorrow))
                            .a(dayAndTime)
                            .b0()
                        isToday -> bh.c_2()
                            .y(resources.getString(ResourceIdTable.today))
                            .a(dayAndTime)
                            .b0()
                        else -> bh.c_2()
                            .l()
                            .y(", ")
                            .a(bh.a_2.l())
                            .y(", ")
                            .a(bh.a_2.m())
                            .b0()
                    }
                ).b0().f(kickOffTimeMillis)
            }
        }
    }

    /**
     * Takes a time in s and returns the relative day (yesterday, today, tomorrow)
     * or else the formatted date, in lower case.
     */
    fun formatKickOffLowerCase(kickOffTime: Long, resources: Resources): String {

        // time provided in s, convert to ms
        val kickOffTimeMillis = kickOffTime * 1000
        val isYesterday = isYesterday(kickOffTimeMillis)
        val isTomorrow = isTomorrow(kickOffTimeMillis)
        val isToday = isToday(kickOffTimeMillis)

        // lowercase() uses Locale.ROOT rules, for the day word and the formatted date alike.
        return when {
            isYesterday -> resources.getString(ResourceIdTable.yesterday)
            isTomorrow -> resources.getString(ResourceIdTable.tomorrow)
            isToday -> resources.getString(ResourceIdTable.today)
            else -> bh.a_2.l().f(kickOffTimeMillis)
        }.lowercase()
    }

    /**
     * Formats a kick-off time given in s.
     */
    fun formatKickOffClock(kickOffTime: Long): String = bh.a_2.m().f(kickOffTime * 1000)

    enum class RelativeDay {
        YESTERDAY, TODAY, TOMORROW
    }

}
