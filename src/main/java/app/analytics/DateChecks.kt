/*
 * Decides whether timestamps fall on the same calendar day, either by comparing yyyy-MM-dd strings
 * in one time zone or by shifting a time by one day and asking the platform whether it is today.
 */
package app.analytics

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private fun formatDate(time: Long, zone: TimeZone): String {
    val date = Date(time)
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    dateFormat.timeZone = zone
    return dateFormat.format(date)
}

fun isSameDay(networkTime: Long, dbTime: Long): Boolean {
    val zone = TimeZone.getDefault()
    // Both arguments are in seconds and are scaled to milliseconds here, while the other checks
    // take milliseconds.
    return formatDate(networkTime * 1000, zone) == formatDate(dbTime * 1000, zone)
}

fun isToday(timestamp: Long) = DateUtils.isToday(timestamp)

fun isSameDayAs(timestamp: Long, timeZone: TimeZone) = formatDate(timestamp, timeZone) == formatDate(System.currentTimeMillis(), timeZone)

fun isYesterday(timestamp: Long) = DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)

fun isTomorrow(timestamp: Long) = DateUtils.isToday(timestamp - DateUtils.DAY_IN_MILLIS)
