/*
 * Backs a theme settings screen by turning configuration data, saved favorite competitions and a
 * loaded push group into LiveData the view observes. Core data from the config repository passes
 * through matchShortcut and is paired with competitionParams to choose a push group id. A separate
 * params LiveData drives a push group load, whose teams become a theme list. Favorites come from
 * preferences under a key that includes the saved environment profile name. The theme actions pass
 * changes to the theme manager, and two of them also log an analytics event.
 */
package com.belderex.homefeature.viewmodels

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.config.ConfigRepository
import app.repository.DebugEnvironmentStore as EnvironmentProfilesRepository
import app.config.ProfileKeys
import app.repository.PushGroupRepository
import app.config.ThemeManager
import app.analytics.combineLatestPair
import app.analytics.booleanPreference
import app.analytics.intPreference
import app.settings.Resource
import app.settings.SettingsHelper
import com.belderex.core.models.PushGroupInfoParams
import com.belderex.core.models.Theme
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.AnalyticsTracker as Analytics
import base.BaseViewModel
import java.util.Locale

/**
 * ViewModel responsible for managing theme and push group settings.
 */
class ThemeSettingsViewModel(
    configRepository: ConfigRepository,
    private val preferences: SharedPreferences,
    private val themeRepository: ThemeManager,
    val analytics: Analytics,
    private val pushGroupRepository: PushGroupRepository,
    private val environmentRepository: EnvironmentProfilesRepository,
) : BaseViewModel() {

    // Preference LiveData for UI state (public)
    val teamIdPreference = preferences.intPreference("theme_team_id", -1)
    val showTeamPreference = preferences.booleanPreference("theme_show_team", false)

    // Configuration and push group info (private)
    private val coreDataParams = MutableLiveData<CoreDataParams>()
    /**
     * Besides feeding coreDataResult, the current value of this LiveData is read directly inside
     * competitionInfo to check which competitions have team settings.
     */
    private val coreDataLiveData = configRepository.resultLiveData

    /**
     * matchShortcut puts the push group whose shortcut maps to the device country first, and gives
     * null data when no shortcut matches.
     */
    private val coreDataResult = coreDataLiveData
        .map { matchShortcut(it) }
        .also { track(it) }

    // Get favorite competitions from preferences
    private fun loadFavoriteCompetitions(): List<Int> {
        // Splits the stored comma-separated string and drops blank and "empty" entries, so
        // "3,empty,7" gives [3, 7] and a missing value gives an empty list. Every remaining entry
        // must be an integer, because it is passed to toInt.
        return preferences
            .getString(ProfileKeys.key("PREF_ITEM_FAVORITE_COMPETITIONS", environmentRepository.getSavedProfileName()), "")
            .orEmpty()
            .split(",")
            .asSequence()
            .filter { isValidShortcut(it) }
            .map { parseCompetitionId(it) }
            .toList()
    }

    private fun isValidShortcut(shortcut: String): Boolean = shortcut != "" && shortcut != "empty"

    private fun parseCompetitionId(shortcut: String): Int =
        if (shortcut.isNotEmpty()) shortcut.toInt() else -1

    // Push group configuration (private)
    private val competitionParams = MutableLiveData<Int>()
    /**
     * Falls back to the first push group with a non-negative id. If the data is null or no such
     * group exists, the emitted Resource keeps the status and error but carries -1.
     */
    private val competitionInfo = combineLatestPair(coreDataResult, competitionParams)
        .map { result ->
            result.first.data
                ?.let { pushGroupInfos ->
                    pushGroupInfos
                        .firstOrNull { it.id >= 0 }
                        ?.let { coreInfo ->
                            val favoriteId = loadFavoriteCompetitions()
                                .firstOrNull { id ->
                                    coreDataLiveData.value?.data?.competitions?.any {
                                        it.id == id && it.hasTeamSettings
                                    } ?: false
                                } ?: -1

                            // Push group that contains the favorite competition, else the first valid one
                            val id = pushGroupInfos
                                .firstOrNull { it.pushGroupCompetitions.contains(favoriteId) }
                                ?.id ?: -1
                            // Example: favorites [5, 9], with only competition 9 having team
                            // settings, and groups A(id 2, competitions [1]) and B(id 4,
                            // competitions [9]). This gives favoriteId 9 and yields 4. With no
                            // usable favorite the result is A's id, 2.
                            if (id == -1) coreInfo.id else id
                        }
                }
                ?.let { Resource(result.first.status, it, result.first.error) }
                ?: Resource(result.first.status, -1, result.first.error)
        }

    fun getPushGroupInfoLiveData() = competitionInfo

    fun clearCompetitionParams() {
        // Any value set here makes competitionInfo recompute; the 0 itself is never read.
        competitionParams.value = 0
    }

    // Push group info params and data (private)
    private val pushGroupInfoParams = MutableLiveData<PushGroupInfoParams>()
    /**
     * Each new params value replaces the observed source with a fresh loadPushGroup result.
     */
    private val pushGroupInfoLiveData = pushGroupInfoParams.switchMap { params ->
        pushGroupRepository.loadPushGroup(params)
    }.also { track(it) }

    val themes = pushGroupInfoLiveData.map { pushGroupResult ->
        val themeList = mutableListOf<Theme>()
        // A default Theme always leads the list, so it is never empty, even when loading fails or
        // returns no data.
        themeList.add(Theme())

        // The favorite is the first saved id found among the loaded items. Otherwise the first
        // loaded item supplies the teams.
        val favoriteId = loadFavoriteCompetitions()
            .firstOrNull { id -> pushGroupResult.data?.data?.any { it.id == id } ?: false }
            ?: -1

        val competition = pushGroupResult.data?.data
            ?.firstOrNull { it.id == favoriteId }
            ?: pushGroupResult.data?.data?.firstOrNull()

        competition?.teams?.let { teams ->
            teams.map {
                val primary = it.primaryColorValue
                val secondary = it.secondaryColorValue
                // A team without a GUID gets an empty string.
                val guid = it.teamGuid ?: ""
                Theme(
                    teamId = it.id,
                    teamGuid = guid,
                    teamName = it.name,
                    primaryColor = primary,
                    secondaryColor = secondary,
                )
            }.let { themeList.addAll(it) }
        }

        // The theme list is wrapped with the loader's state and error, so a failed load still
        // emits the default theme.
        app.analytics.Resource(pushGroupResult.state, themeList, pushGroupResult.error)
    }

    /**
     * Public methods used by View
     */

    fun resetThemes() {
        themeRepository.loadTheme()
    }

    /**
     * Applies the theme, persists the team and colors, then logs the team id.
     */
    fun selectTheme(theme: Theme) {
        themeRepository.setTheme(theme)
        themeRepository.saveTeam(theme)
        themeRepository.saveColors()
        analytics.logSettingsEvent(
            "select",
            "custom_theme",
            theme.teamId.toString()
        )
    }

    fun trackCustomColor(isPrimary: Boolean) {
        themeRepository.saveColors()
        // Logs the chosen color's string form with any leading "0xff" removed, or an empty string
        // when observeTheme holds no value.
        analytics.logSettingsEvent(
            "select",
            "custom_theme",
            themeRepository.observeTheme().value?.let { theme ->
                if (isPrimary) theme.primaryColor.toString() else theme.secondaryColor.toString()
            }?.removePrefix("0xff") ?: "",
        )
    }

    fun setAutoTheme(useAutoTheme: Boolean) {
        themeRepository.setShowTeam(useAutoTheme)
    }

    /**
     * Colors not passed default to 0.
     */
    fun applyTheme(primary: Int = 0, secondary: Int = 0) {
        themeRepository.updateColors(primary, secondary)
    }

    fun loadCoreData(
        country: String = Locale.getDefault().country,
        server: Int = 1,
        language: String = Locale.getDefault().language,
        version: Long = SettingsHelper.instance.getVersionCode(),
    ) {
        val newParams = CoreDataParams(country, server, language, version)
        // The value is only replaced when it differs by equals, so repeated calls with the same
        // arguments do not re-emit.
        if (coreDataParams.value != newParams) {
            coreDataParams.value = newParams
        }
    }

    fun loadPushGroupInfo(
        country: String = Locale.getDefault().country,
        server: Int = 1,
        language: String = Locale.getDefault().language,
        version: Long = SettingsHelper.instance.getVersionCode(),
        competitionId: Int,
    ) {
        val params = PushGroupInfoParams(
            CoreDataParams(country, server, language, version),
            pushGroupId = competitionId,
        )
        // Skipping equal params prevents switchMap from starting another identical push group
        // load.
        if (pushGroupInfoParams.value != params) {
            pushGroupInfoParams.value = params
        }
    }
}
