/*
 * Hands out two SharedPreferences stores: the app's default preferences and a separate private
 * file named "ta4PrefFile".
 */
package app.analytics

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object PreferencesProvider {
    fun getDefaultPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getAppPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
    }
}
