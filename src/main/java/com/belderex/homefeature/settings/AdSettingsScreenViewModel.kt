package com.belderex.homefeature.settings

import android.content.SharedPreferences
import ads.AdService
import base.BaseViewModel
import common.settingsBoolean
import preferences.PrefLiveData
import com.belderex.core.AnalyticsTracker as Analytics

class AdSettingsScreenViewModel(
    sharedPreferences: SharedPreferences,
    val analytics: Analytics) : BaseViewModel() {

    /**
     * Reads "odds_visible"; false when nothing has been stored yet.
     */
    val oddsVisible: PrefLiveData<Boolean> = settingsBoolean(
        sharedPreferences,
        "odds_visible",
        false
    )

    fun setShowOdds(
        showOdds: Boolean) {
        AdService.setOddsVisible(showOdds)
        // Logged under the "ad_free" settings category with the new toggle state.
        analytics.trackSetting(
            Analytics.toggleState(showOdds),
            "ad_free",
            "show_odds"
        )
    }
}
