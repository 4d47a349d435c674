/*
 * Reports to the debug analytics screen whether any entries are stored, by watching a string-set
 * preference and mapping it to a boolean.
 */
package com.belderex.ui

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import java.util.LinkedHashSet
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.util.AnalyticsHistory
import app.analytics.stringSetPreference as stringSetLiveData
import base.BaseViewModel

class AnalyticsDebugViewModel(
    private val analytics: Analytics,
    val analyticsHistory: AnalyticsHistory,
    private val sharedPreferences: SharedPreferences,
) : BaseViewModel() {
    // True while any debug analytics entries are stored
    val entries: LiveData<Boolean>
        get() = sharedPreferences.stringSetLiveData("debug_analytics_string_set", LinkedHashSet()).map { set -> !set.isNullOrEmpty() }
}
