package settings

import com.belderex.core.models.Match

/**
 * The running minute of a match from the start of its current period, counted like
 * MatchTimeFormatter.getMatchMinute: each period counts from its first minute.
 */
object MinuteSettings {
    /** periodTime is in epoch seconds; type is the caller's match type and does not change the count. */
    fun minuteValue(periodTime: Long, state: Int, type: Int): Int {
        val first = when (state) {
            Match.Companion.State.HALF1.value -> 1
            Match.Companion.State.HALF2.value -> 46
            Match.Companion.State.EXTRA1.value -> 91
            Match.Companion.State.EXTRA2.value -> 106
            else -> 0
        }
        return first + ((System.currentTimeMillis() / 1000 - periodTime) / 60).toInt()
    }
}
