/*
 * Gives an app-bar action the favourite-team state: two preference-backed values for team id and
 * visibility, live team lookups from the theme repository, and the premium manager.
 */
package com.belderex.ui.appbar

import android.content.SharedPreferences

import com.belderex.core.PremiumManager

import app.analytics.booleanPreference
import app.analytics.intPreference
import app.repository.ThemeRepository
import app.startup.LifecycleViewModel

class FavoriteTeamAppBarActionViewModel(
    private val themeRepository: ThemeRepository,
    private val sharedPreferences: SharedPreferences,
    val premiumService: PremiumManager,
) : LifecycleViewModel() {

    /**
     * Bound to the shared-preferences key theme_team_id, with -1 passed as the default.
     */
    val teamId = sharedPreferences.intPreference("theme_team_id", -1)
    val showTeam = sharedPreferences.booleanPreference("theme_show_team", false)

    /**
     * The custom getter calls the repository on every read rather than caching, and returns the
     * team GUID.
     */
    val themeName get() = themeRepository.getTeamGuid()
    val themeLogo get() = themeRepository.getTeamName()
}
