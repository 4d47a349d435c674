/*
 * Parses an ISO 8601-style duration such as "-P1Y2M3W4D" into a sign and separate year, month,
 * week and day counts, and formats the positive counts as German words. Parts that are absent or
 * not numbers become 0.
 */
package com.fentalix.inapppurchase.utils

import android.content.Context

class Period(
    val sign: Boolean,
    val years: Int,
    val months: Int,
    val weeks: Int,
    val days: Int
) {

    fun toString(context: Context): String {
        val result = mutableListOf<String>()
        // Only counts above zero are shown, each singular when exactly 1; for example years=1,
        // days=2 gives "1 Jahr 2 Tage".
        if (years > 0) result.add("$years ${if (years == 1) "Jahr" else "Jahre"}")
        if (months > 0) result.add("$months ${if (months == 1) "Monat" else "Monate"}")
        if (weeks > 0) result.add("$weeks ${if (weeks == 1) "Woche" else "Wochen"}")
        if (days > 0) result.add("$days ${if (days == 1) "Tag" else "Tage"}")
        return if (result.isNotEmpty()) result.joinToString(" ") else "n/a"
    }

    companion object {

        private val REGEX = """([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?""".toRegex()

        fun parse(input: String): Period {
            // The destructured groups leave out the whole match, so index 0 is the sign. If
            // nothing matches, the sign is true and every count is 0; "P3W" gives weeks=3 and all
            // else 0.
            val result = REGEX.find(input)?.destructured?.toList()

            return Period(
                result?.get(0) != "-",
                result?.get(1)?.toIntOrNull() ?: 0,
                result?.get(2)?.toIntOrNull() ?: 0,
                result?.get(3)?.toIntOrNull() ?: 0,
                result?.get(4)?.toIntOrNull() ?: 0
            )
        }
    }
}
