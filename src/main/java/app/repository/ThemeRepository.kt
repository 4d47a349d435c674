/*
 * Keeps the current team theme in LiveData and persists the team choice, the colors and the
 * show-team flag in SharedPreferences. The theme is read from preferences only while the user is
 * subscribed; otherwise it falls back to a default Theme. It is rebuilt whenever the combined
 * premium state changes. Color edits go to the LiveData first through updateColors and reach
 * storage only when saveColors is called, while saveTheme stores the team fields but not the
 * colors.
 */
package app.repository

import android.app.Application
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.core.AnalyticsTracker
import com.belderex.core.PremiumManager
import com.belderex.core.RemoteConfig
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.Theme

class ThemeRepository(
    application: Application,
    private val sharedPrefs: SharedPreferences,
    private val firebase: RemoteConfig,
    private val premiumService: PremiumManager,
    private val notificationService: SettingsSyncService,
    private val analytics: AnalyticsTracker
) {
    private val mutableThemeData = MutableLiveData<Theme>()
    val themeData: LiveData<Theme> = mutableThemeData

    /**
     * Uses setValue, so the repository must be built on the main thread. Observing the premium
     * state keeps the theme in step with subscription changes.
     */
    init {
        refreshTheme()
        premiumService.getCombinedPremium().observeForever {
            refreshTheme()
        }
    }

    /**
     * Builds a new Theme from the five fields, so the stored value is not the caller's instance.
     */
    fun setTheme(theme: Theme) {
        mutableThemeData.value =
            Theme(theme.teamId, theme.teamGuid, theme.teamName, theme.primaryColor, theme.secondaryColor)
    }

     fun updateColors(
         primaryColor: Int,
         secondaryColor: Int,
    ) {
        // Does nothing until a theme has been set. The result is posted, so it lands on the main
        // thread later, and reading themeData right after may still give the old colors.
        mutableThemeData.value?.let {

            // A color of 0 falls back to the stored color.
            val primary =
                if (primaryColor == 0) sharedPrefs.getInt(PREF_KEY_PRIMARY_COLOR, 0) else primaryColor
            val secondary =
                if (secondaryColor == 0) sharedPrefs.getInt(PREF_KEY_SECONDARY_COLOR, 0) else secondaryColor
            // For example, updateColors(0, c) keeps the saved primary, which is itself 0 if none
            // was ever saved, and sets the secondary to c.
            mutableThemeData.postValue(
                it.copy(
                    primaryColor = primary,
                    secondaryColor = secondary
                )
            )
        }
    }

    /**
     * True only when a team id other than -1 is stored and both the guid and the name are
     * non-blank.
     */
    fun isTeamConfigured(): Boolean {
        return getTeamId() != TEAM_Id_NOT_SELECTED
                && getTeamGuid().isNotBlank()
                && getTeamName().isNotBlank()
                && getTeamName().isNotBlank()
    }

    fun refreshTheme() {
        // Subscribers get the stored team and colors, with -1, empty strings and 0 colors for any
        // missing keys; everyone else gets the default Theme.
        if (premiumService.getIsSubscribed()) {

            val currentTheme = Theme(
                teamId = sharedPrefs.getInt(PREF_KEY_TEAM_ID, TEAM_Id_NOT_SELECTED),
                teamGuid = sharedPrefs.getString(PREF_KEY_TEAM_GUID, "") ?: "",
                teamName = sharedPrefs.getString(PREF_KEY_TEAM_NAME, "") ?: "",
                primaryColor = sharedPrefs.getInt(PREF_KEY_PRIMARY_COLOR, 0),
                secondaryColor = sharedPrefs.getInt(PREF_KEY_SECONDARY_COLOR, 0)
            )
            mutableThemeData.value = currentTheme
        } else {
            mutableThemeData.value = Theme()
        }
    }

    fun getTeamId(): Int {
        return sharedPrefs.getInt(PREF_KEY_TEAM_ID, TEAM_Id_NOT_SELECTED)
    }

    fun getTeamGuid(): String {
        return sharedPrefs.getString(PREF_KEY_TEAM_GUID, "") ?: ""
    }

    fun getTeamName(): String {
        return sharedPrefs.getString(PREF_KEY_TEAM_NAME, "") ?: ""
    }

    fun isShowTeam(): Boolean {
        return sharedPrefs.getBoolean(PREF_KEY_SHOW_TEAM, SHOW_TEAM_MATCHES_BUTTON_DEFAULT)
    }

    fun saveTheme(theme: Theme) {
        sharedPrefs.edit {
            putInt(PREF_KEY_TEAM_ID, theme.teamId)
            putString(PREF_KEY_TEAM_GUID, theme.teamGuid)
            putString(PREF_KEY_TEAM_NAME, theme.teamName)

            // When a team is selected, show team matches.
            val showTeam = theme.teamId != TEAM_Id_NOT_SELECTED
            putBoolean(PREF_KEY_SHOW_TEAM, showTeam)
        }
    }

    fun saveColors() {
        mutableThemeData.value?.let {

            sharedPrefs.edit {
                putInt(PREF_KEY_PRIMARY_COLOR, it.primaryColor)
                putInt(PREF_KEY_SECONDARY_COLOR, it.secondaryColor)
            }
        }
    }

    fun setShowTeam(showTeam: Boolean) {

        sharedPrefs.edit()?.putBoolean(PREF_KEY_SHOW_TEAM, showTeam)?.apply()

        notificationService.syncSettings(
            CHANGED_SETTINGS_ACTION,
            CHANGED_SETTINGS_ACTION_GROUP
        ).subscribe()

        // Logs the new value, turned into a label by AnalyticsTracker's toLabel extension, under
        // the custom theme settings event.
        analytics.logSettingsEvent(
            with(AnalyticsTracker) { showTeam.toLabel() },
            "custom_theme",
            "show_team_matches_button"
        )
    }

    companion object {
        private const val PREF_KEY_TEAM_ID = "theme_team_id"
        private const val PREF_KEY_TEAM_GUID = "theme_team_guid"
        private const val PREF_KEY_TEAM_NAME = "theme_team_name"
        private const val PREF_KEY_PRIMARY_COLOR = "theme_primary_color"
        private const val PREF_KEY_SECONDARY_COLOR = "theme_secondary_color"
        private const val PREF_KEY_SHOW_TEAM = "theme_show_team"
        /**
         * -1 marks that no team has been chosen, and saveTheme turns it into a hidden team-matches
         * button.
         */
        private const val TEAM_Id_NOT_SELECTED = -1
        private const val SHOW_TEAM_MATCHES_BUTTON_DEFAULT = false
        private const val CHANGED_SETTINGS_ACTION = "changed_settings"
        private const val CHANGED_SETTINGS_ACTION_GROUP = "general"
    }
}
