/*
 * Keeps a debug set of analytics names under one preference key and exposes it as live data. One
 * method replaces the whole set from comma-separated text; the other adds or removes a single
 * name, based on what is stored at call time.
 */
package com.belderex.homefeature.settings

import android.content.SharedPreferences
import androidx.core.content.edit
import base.BaseViewModel
import app.analytics.stringSetPreference
import app.preferences.PreferenceLiveData

class DebugAnalyticsSettingsViewModel(private val sharedPreferences: SharedPreferences
) : BaseViewModel() {

    val analyticsSet: PreferenceLiveData<Set<String>?> = sharedPreferences.stringSetPreference(
        "debug_analytics_string_set",
        mutableSetOf()
    )


    /**
     * Falls back to an empty set when nothing is stored; callers build new sets with plus or minus
     * instead of changing the returned one.
     */
    private fun getStoredAnalytics() =
        sharedPreferences.getStringSet("debug_analytics_string_set", LinkedHashSet<String>())?: mutableSetOf()

    fun setLegacyAnalytics(legacyAnalytics : String){
        sharedPreferences.edit {
            // Each piece is trimmed and duplicates collapse, so " a, b ,a" stores {"a", "b"}.
            putStringSet("debug_analytics_string_set", legacyAnalytics
                .split(",")
                .map { it.trim() }
                .toSet()
            )
        }
    }


    /**
     * Each branch reads the stored set again; with {a, b} stored, toggling b stores {a} and
     * toggling c stores {a, b, c}.
     */
    fun toggleAnalytic(analytic: String) {
        sharedPreferences.edit {
            putStringSet(
                "debug_analytics_string_set",
                if (getStoredAnalytics().contains(analytic))
                    getStoredAnalytics()  - analytic
                else
                    getStoredAnalytics() + analytic
            )
        }
    }

}
