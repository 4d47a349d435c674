/*
 * Reads how many times the popup was shown, or 0 if never stored.
 */
package app.analytics

import android.content.SharedPreferences

fun SharedPreferences.getTimesPopupShown(): Int {
    return this.getInt("times_popup_shown", 0)
}
