/*
 * Extension functions on Long timestamps for day checks and pattern formatting in the default
 * locale. isTomorrow and isYesterday shift the time by one day and reuse DateUtils.isToday. The
 * time-zone overload compares yyyy-MM-dd strings instead.
 */
package com.belderex.core.util

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Long.isTomorrow(): Boolean = DateUtils.isToday(this - 86400000)

fun Long.isYesterday(): Boolean = DateUtils.isToday(this + 86400000)

fun Long.isToday(): Boolean = DateUtils.isToday(this)

/**
 * Multiplies by 1000 first, so both values are expected in seconds; each becomes a whole UTC day
 * count, so 86399 and 86400 fall on different days.
 */
fun Long.isSameDay(otherTime: Long): Boolean {
    val thisTimeSeconds = this * 1000 / 86400000
    val otherTimeSeconds = otherTime * 1000 / 86400000
    return thisTimeSeconds == otherTimeSeconds
}

fun Long.formatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

fun Long.isToday(timeZone: TimeZone): Boolean {
    return getDate(timeZone) == System.currentTimeMillis().getDate(timeZone)
}

private fun Long.getDate(timeZone: TimeZone): String {
    val date = Date(this)
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    format.timeZone = timeZone
    return format.format(date)
}
