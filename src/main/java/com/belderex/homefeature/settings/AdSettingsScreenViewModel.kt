/*
 * Exposes the stored odds-visibility flag as live preference data and, when the user changes it,
 * passes the new value to the ad library and logs a settings event.
 */
package com.belderex.homefeature.settings

import android.content.SharedPreferences
import ads.aatkit.AdLibraryService
import base.BaseViewModel
import app.analytics.booleanPreference
import app.preferences.PreferenceLiveData
import com.belderex.core.AnalyticsTracker as Analytics

class AdSettingsScreenViewModel(
    sharedPreferences: SharedPreferences,
    val analytics: Analytics) : BaseViewModel() {

    /**
     * Reads false until a value has been stored under odds_visible.
     */
    val oddsVisible: PreferenceLiveData<Boolean> = sharedPreferences.booleanPreference(
        "odds_visible",
        false
    )

    fun setShowOdds(
        showOdds: Boolean) {
        AdLibraryService.setOddsVisible(showOdds)
        analytics.logSettingsEvent(
            with(Analytics) { showOdds.toLabel() },
            "ad_free",
            "show_odds"
        )
    }
}
