/*
 * Formats kick-off timestamps given in seconds into display strings using Joda-Time formatters,
 * which use the default locale and time zone. Each method multiplies the timestamp by 1000 first.
 * It then uses the isYesterday, isTomorrow and isToday checks to choose between a relative-day
 * label from resources and a date or time pattern. The checks are tested in that order and the
 * first match wins.
 */
package app.analytics

import android.content.res.Resources
import com.belderex.core.ResourceIdTable
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.DateTimeFormatterBuilder

object TimeFormatter {

    fun formatKickOffTime(
        kickOffTime: Long,
        relative: Boolean,
        resources: Resources,
        compactToday: Boolean = false
    ): String {

        // time provided in s, convert to ms
        val kickOffTimeMillis = kickOffTime * 1000
        val isYesterday = isYesterday(kickOffTimeMillis)
        val isTomorrow = isTomorrow(kickOffTimeMillis)
        val isToday = isToday(kickOffTimeMillis)

        // Absolute mode shows only the day: a relative label, otherwise the short weekday name, a
        // space and the locale's short date.
        return if (!relative) {
            when {
                isYesterday -> resources.getString(ResourceIdTable.yesterday)
                isTomorrow -> resources.getString(ResourceIdTable.tomorrow)
                isToday -> resources.getString(ResourceIdTable.today)
                else -> DateTimeFormatterBuilder()
                    .appendDayOfWeekShortText()
                    .appendLiteral(' ')
                    .append(DateTimeFormat.shortDate())
                    .toFormatter()
                    .print(kickOffTimeMillis)
            }
        } else {
            // In relative mode, today shows only the clock time. With compactToday it falls
            // through and becomes the today label, ", " and the time.
            if (isToday && !compactToday) {
                DateTimeFormat.shortTime().print(kickOffTimeMillis)
            } else {
                // dayAndTime is the ", time" suffix shared by the three labelled branches. Each
                // label is added with appendLiteral, so it is printed exactly as given and never
                // read as a pattern.
                val dayAndTime = DateTimeFormatterBuilder().appendLiteral(", ").append(DateTimeFormat.shortTime()).toFormatter()
                DateTimeFormatterBuilder().append(
                    when {
                        isYesterday -> DateTimeFormatterBuilder()
                            .appendLiteral(resources.getString(ResourceIdTable.yesterday))
                            .append(dayAndTime)
                            .toFormatter()
                        isTomorrow -> DateTimeFormatterBuilder()
                            .appendLiteral(resources.getString(ResourceIdTable.tomorrow))
                            .append(dayAndTime)
                            .toFormatter()
                        isToday -> DateTimeFormatterBuilder()
                            .appendLiteral(resources.getString(ResourceIdTable.today))
                            .append(dayAndTime)
                            .toFormatter()
                        else -> DateTimeFormatterBuilder()
                            .appendDayOfWeekText()
                            .appendLiteral(", ")
                            .append(DateTimeFormat.shortDate())
                            .appendLiteral(", ")
                            .append(DateTimeFormat.shortTime())
                            .toFormatter()
                    }
                ).toFormatter().print(kickOffTimeMillis)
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

        // Kotlin's lowercase() uses the root locale, so the result does not depend on the device
        // language's casing rules.
        return when {
            isYesterday -> resources.getString(ResourceIdTable.yesterday)
            isTomorrow -> resources.getString(ResourceIdTable.tomorrow)
            isToday -> resources.getString(ResourceIdTable.today)
            else -> DateTimeFormat.shortDate().print(kickOffTimeMillis)
        }.lowercase()
    }

    /**
     * Formats a kick-off time given in s.
     */
    fun formatKickOffClock(kickOffTime: Long): String = DateTimeFormat.shortTime().print(kickOffTime * 1000)

    enum class RelativeDay {
        YESTERDAY, TODAY, TOMORROW
    }

}
