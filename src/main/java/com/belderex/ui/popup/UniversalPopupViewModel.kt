/*
 * Shows a remotely configured popup when the tracked screen changes or the app comes back to the
 * open state. Both collectors started in init look up the config for the current screen through
 * loadConfigs, which parses the remote JSON again only when the string changes. showPopup then
 * checks shown flags, active state, use count, install age, session length and premium state
 * before publishing the config and the visibility flag. Session keys are cleared on background, so
 * everySession popups can appear again.
 */
package com.belderex.ui.popup

import com.belderex.core.AnalyticsTracker as Analytics
import android.content.SharedPreferences
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.belderex.core.StartupController
import com.belderex.core.RemoteConfig
import com.google.gson.Gson
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import com.belderex.core.PremiumManager
import app.settings.SettingsHelper

class UniversalPopupViewModel(
    private val analytics: Analytics,
    private val remoteConfigService: RemoteConfig,
    private val sharedPreferences: SharedPreferences,
    private val startUpService: StartupController,
    private val premiumManager: PremiumManager
) : BaseViewModel() {

    val popupVisible = MutableStateFlow(false)
    val pendingConfig = MutableStateFlow<UniversalPopupConfig?>(null)
    /**
     * Keys shown in the current session, read only for everySession configs.
     */
    private val shownPopupKeys = mutableSetOf<String>()
    /**
     * Last JSON that parsed successfully; loadConfigs compares against it to skip parsing.
     */
    private var cachedJson: String = ""
    private var cachedConfigs: List<UniversalPopupConfig> = emptyList()

    init {
        viewModelScope.launch {
            // Wait for the first frame before collecting
            awaitFrame()
            launch {
                analytics.getScreenNameFlow()
                    .distinctUntilChanged { old, new -> old == new }
                    .collect { screenName ->
                        loadConfigs().firstOrNull { it.screenName == screenName }?.let {
                            showPopup(it)
                        }
                    }
            }
            launch {
                analytics.getAppStatusFlow()
                    .distinctUntilChanged { old, new -> old == new }
                    .collect {
                        if (it == Analytics.AppStatus.BACKGROUND) {
                            shownPopupKeys.clear()
                        }
                        if (it == Analytics.AppStatus.OPEN) {
                            // distinctUntilChanged keeps the screen collector from firing again
                            // for the same screen, so the current screen is checked here when the
                            // app reopens.
                            val screenName = analytics.getScreenNameFlow().value
                            loadConfigs().firstOrNull { it.screenName == screenName }
                                ?.let { conf ->
                                    showPopup(conf)
                                }
                        }
                    }
            }
        }

    }

    /**
     * For configs with showForNewUsers set, a mismatch with the user's engagement state writes the
     * persisted shown flag, which showPopup then treats as already shown. For example,
     * showForNewUsers true with isNotEngaged false marks that popup shown.
     */
    private fun markNewUserPopupsShown() {
        cachedConfigs.forEach { config ->
            val showForNewUsers = config.showForNewUsers
            if (showForNewUsers != null) {
                val conditionsMet =
                    showForNewUsers == SettingsHelper.isNotEngaged(sharedPreferences)
                if (!conditionsMet) {
                    sharedPreferences.edit().putBoolean(config.popupKey(), true).apply()
                }
            }
        }
    }

    private fun loadConfigs(): List<UniversalPopupConfig> {
        val json = remoteConfigService.getString("universal_popup")
        // Unchanged JSON returns the cached list without parsing.
        if (json == cachedJson) {
            return cachedConfigs
        }
        if (json.isBlank()) return emptyList()
        try {
            val configs = Gson().fromJson(json, Array<UniversalPopupConfig>::class.java)
            cachedConfigs = configs.asList()
            cachedJson = json
        } catch (_: Exception) {
            // The previously parsed configs are kept
            emptyList<UniversalPopupConfig>()
        }
        // Also runs after a failed parse, applying to the earlier configs.
        markNewUserPopupsShown()

        return cachedConfigs
    }

    private suspend fun showPopup(config: UniversalPopupConfig) {
        // everySession popups are gated by the in-memory set and others by the persisted flag, so
        // a non-session popup shows once across launches.
        if (config.everySession == true) {
            if (config.popupKey() in shownPopupKeys) return
        } else {
            if (sharedPreferences.getBoolean(config.popupKey(), false)) return
        }
        if (config.active == false) return

        config.minAppStarts?.let {
            if (SettingsHelper
                    .getUseCount(sharedPreferences) < it
            ) return
        }

        config.afterDays?.let {
            if (SettingsHelper
                    .getDaysSinceInstall(sharedPreferences) < it
            ) return
        }

        config.minSessionDuration?.let {
            // minSessionDuration is in seconds: a value of 30 needs 30000 ms since startTime.
            if (System.currentTimeMillis() - startUpService.startTime < it * 1000L) return
        }

        config.showForPremiumUsers?.let { shouldShow ->
            if (shouldShow != premiumManager.isPremium()) return
        }

        shownPopupKeys.add(config.popupKey())
        // The config is emitted before visibility, so observers reacting to popupVisible already
        // find it in pendingConfig.
        pendingConfig.emit(config)
        popupVisible.emit(true)
        // Written for everySession popups too, though they never read it.
        sharedPreferences.edit().putBoolean(config.popupKey(), true).apply()
    }

    /**
     * Only hides the popup; pendingConfig keeps the last config.
     */
    fun dismissPopup() {
        viewModelScope.launch {
            popupVisible.emit(false)
        }
    }
}
