/*
 * Keeps the current Theme in a StateFlow built from SharedPreferences values, and writes team and
 * color choices back to those preferences. loadTheme runs once during construction and again on
 * every emission of the premium state. Premium users get the stored team and colors, and everyone
 * else gets a default Theme(). updateColors changes only the in-memory theme, so saveColors has to
 * follow to persist the colors. The team getters read preferences directly, independent of the
 * flow.
 */
package app.config

import android.content.SharedPreferences
import com.belderex.core.PremiumManager
import com.belderex.core.AnalyticsTracker as Analytics
import com.belderex.core.RemoteConfig
import com.belderex.core.SettingsSyncService
import com.belderex.core.models.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ThemeManager(
    private val prefs: SharedPreferences,
    private val firebase: RemoteConfig,
    private val premiumManager: PremiumManager,
    private val notificationService: SettingsSyncService,
    private val analytics: Analytics,
    private val scope: CoroutineScope
) {
    /**
     * Null only until the init block's loadTheme call assigns it, yet updateColors and saveColors
     * still return early on null.
     */
    private val _themeFlow = MutableStateFlow<Theme?>(null)

    init {
        loadTheme()
        // Reload the theme whenever the premium state changes
        scope.launch {
            premiumManager.premiumState().collect { loadTheme() }
        }
    }

    fun observeTheme(): StateFlow<Theme?> = _themeFlow.asStateFlow()

    fun getTeamGuid(): String = prefs.getString("theme_team_guid", "") ?: ""
    fun getTeamId(): Int = prefs.getInt("theme_team_id", -1)
    fun getTeamName(): String = prefs.getString("theme_team_name", "") ?: ""
    fun getPrefs(): SharedPreferences = prefs

    /**
     * A team counts only when the id differs from the -1 default and both strings are non-blank;
     * saveTeam writes all three keys together.
     */
    fun hasTeam(): Boolean = getTeamId() != -1 && !getTeamGuid().isNullOrBlank() && !getTeamName().isNullOrBlank()

    fun loadTheme() {
        val isPremium = premiumManager.isPremium()
        // Non-premium users get Theme() defaults while the stored values stay untouched, so a
        // later premium emission restores them.
        _themeFlow.value = when {
            isPremium -> Theme(
                teamId = prefs.getInt("theme_team_id", -1),
                teamGuid = prefs.getString("theme_team_guid", "") ?: "",
                teamName = prefs.getString("theme_team_name", "") ?: "",
                primaryColor = prefs.getInt("theme_primary_color", 0.toInt()),
                secondaryColor = prefs.getInt("theme_secondary_color", 0.toInt())
            )
            else -> Theme()
        }
    }

    fun setTheme(theme: Theme) {
        _themeFlow.value = theme.copy()
    }

    fun saveTeam(theme: Theme) {
        val editor = prefs.edit()
        editor.putInt("theme_team_id", theme.teamId)
        editor.putString("theme_team_guid", theme.teamGuid)
        editor.putString("theme_team_name", theme.teamName)
        // Saving any team id other than -1 turns the flag on, and -1 turns it off, overwriting an
        // earlier setShowTeam choice.
        editor.putBoolean("theme_show_team", theme.teamId != -1)
        editor.apply()
    }

    fun updateColors(primary: Int, secondary: Int) {
        // The emitted theme is built from this captured value, not from whatever the flow holds
        // when the coroutine runs.
        val current = _themeFlow.value ?: return
        scope.launch {
            // A color of 0 falls back to the saved color
            val newPrimary = if (primary == 0) prefs.getInt("theme_primary_color", 0.toInt()) else primary
            val newSecondary = if (secondary == 0) prefs.getInt("theme_secondary_color", 0.toInt()) else secondary
            // For example, updateColors(0, 0x00FF00) keeps the saved primary color and sets the
            // secondary to 0x00FF00.
            _themeFlow.emit(current.copy(primaryColor = newPrimary, secondaryColor = newSecondary))
        }
    }

    fun saveColors() {
        val current = _themeFlow.value ?: return
        // Stores the colors the flow holds now under the same keys loadTheme reads back.
        prefs.edit().putInt("theme_primary_color", current.primaryColor).putInt("theme_secondary_color", current.secondaryColor).apply()
    }

    fun setShowTeam(show: Boolean) {
        prefs.edit().putBoolean("theme_show_team", show).apply()
        notificationService.syncSettings("changed_settings", "seasonal", "general").subscribe()
        analytics.logSettingsEvent(with(Analytics) { show.toLabel() }, "custom_theme", "show_team_matches_button")
    }

    fun isShowTeam(): Boolean = prefs.getBoolean("theme_show_team", false)

    companion object
}
