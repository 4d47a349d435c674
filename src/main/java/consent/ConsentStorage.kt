/*
 * Keeps one consent flag in the supplied SharedPreferences, reading false until a value has been
 * saved, and writing with apply, which persists asynchronously.
 */
package consent

import android.content.SharedPreferences

open class ConsentStorage(
    open val sharedPreferences: SharedPreferences
) {
    companion object {
        private const val KEY_CONSENT = "CRTO_ConsentGiven"
    }

    open fun setConsentGiven(given: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(KEY_CONSENT, given)
        editor.apply()
    }

    open fun isConsentGiven(): Boolean {
        return sharedPreferences.getBoolean(KEY_CONSENT, false)
    }
}
