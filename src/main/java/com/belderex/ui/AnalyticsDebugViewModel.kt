package com.belderex.ui

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import java.util.LinkedHashSet
import tracking.Analytics
import util.AnalyticsHistory
import util.stringSetLiveData
import viewmodel.BaseViewModel

class AnalyticsDebugViewModel(
    private val analytics: Analytics,
    val analyticsHistory: AnalyticsHistory,
    private val sharedPreferences: SharedPreferences,
) : BaseViewModel() {
    // True while any debug analytics entries are stored
    val entries: LiveData<Boolean>
        get() = sharedPreferences.stringSetLiveData("debug_analytics_string_set", LinkedHashSet()).map { set -> !set.isNullOrEmpty() }
}
