/*
 * Keeps the app's color theme in a LiveData backed by SharedPreferences and paints activities,
 * views and menus with it. onInit must run first: it opens the preference file and loads the
 * stored theme. Before that, every read falls back to its default and every write is dropped,
 * because sharedPrefs is still null. setTheme writes the theme type, colors and team fields in one
 * edit, then re-reads preferences, so observers get what was stored. reloadTheme forces the
 * default theme unless premiumService reports an active subscription. The favorite-team getters
 * read the same team keys that setTheme writes.
 */
package com.belderex.repositories

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.belderex.AppModule
import com.belderex.R
import com.belderex.core.ApplicationModule
import com.belderex.core.util.ui.applyTheme
import com.belderex.core.util.ui.getHigherContrastColor
import com.belderex.core.util.ui.getStatusBarColor
import com.belderex.models.TeamTheme
import com.belderex.models.Theme
import com.belderex.models.CyreZaTheme
import com.belderex.models.UserTheme
import com.google.gson.Gson
import io.reactivex.Completable

class ThemeRepository : ApplicationModule() {
    /**
     * Stays null until onInit, so every read or edit goes through a safe call.
     */
    private var sharedPrefs: SharedPreferences? = null
    /**
     * Has no value until onInit, so applyCurrentTheme, applyThemeToMenu and refreshTheme do
     * nothing before then.
     */
    private val _theme = MutableLiveData<Theme>()
    private val _teamThemes = MutableLiveData<List<TeamTheme>>(emptyList())

    override fun onInit(application: Application): Completable {
        sharedPrefs = application.getSharedPreferences("ta4PrefFile", Context.MODE_PRIVATE)
        // Passing the application as context means a stored CyreZa type, or no stored type, yields
        // the resource-based default rather than stored colors.
        _theme.value = getLocalTheme(application)
        return Completable.complete()
    }

    val theme: LiveData<Theme>
        get() = _theme

    val teamThemes: LiveData<List<TeamTheme>>
        get() = _teamThemes

    /**
     * The context only matters for the CyreZa case: with it, colors come from resources; without
     * it, they come from preferences.
     */
    private fun getLocalTheme(context: Context? = null): Theme {
        // A missing type reads as 0, the CyreZa id, so a fresh install gets the default theme.
        val themeType = sharedPrefs?.getInt(PREF_KEY_THEME_TYPE, 0) ?: 0

        // Missing color keys read as 0.
        val primaryColor = sharedPrefs?.getInt(PREF_KEY_THEME_PRIMARY_COLOR, 0) ?: 0
        val secondaryColor = sharedPrefs?.getInt(PREF_KEY_THEME_SECONDARY_COLOR, 0) ?: 0
        val appBarColor = sharedPrefs?.getInt(PREF_KEY_THEME_APP_BAR_COLOR, 0) ?: 0

        var accentColor = sharedPrefs?.getInt(PREF_KEY_THEME_ACCENT_COLOR, 0) ?: 0
        // An accent of 0, whether missing or stored, falls back to secondary; e.g. secondary
        // 0xFF112233 with no accent gives accent 0xFF112233.
        if (accentColor == 0) accentColor = secondaryColor

        return if (themeType == ThemeType.Team.id) {
            // -1 and empty strings are the "no team" values that favoriteTeamAvailable checks.
            val teamId = sharedPrefs?.getInt(PREF_KEY_THEME_TEAM_ID, -1) ?: -1
            val teamGuid = sharedPrefs?.getString(PREF_KEY_THEME_TEAM_GUID, "") ?: ""
            val teamName = sharedPrefs?.getString(PREF_KEY_THEME_TEAM_NAME, "") ?: ""
            TeamTheme(teamId, teamGuid, teamName, primaryColor, secondaryColor, appBarColor, accentColor)

        } else if (themeType == ThemeType.User.id) {
            UserTheme(primaryColor, secondaryColor, appBarColor, accentColor)

        } else {
            // Reached for type 0 and for any id that matches no ThemeType.
            if (context != null) {
                createDefaultTheme(context)
            } else CyreZaTheme(R.drawable.ic_launcher_png, primaryColor, secondaryColor, appBarColor, accentColor)
        }
    }

    /**
     * Builds the default theme from resource colors, ignoring preferences and subscription state.
     */
    fun createDefaultTheme(context: Context): CyreZaTheme {
        ContextCompat.getColor(context, R.color.app_background)
        val primary = ContextCompat.getColor(context, R.color.colorPrimary)
        val appBar = ContextCompat.getColor(context, R.color.app_bar_color)
        val accent = ContextCompat.getColor(context, R.color.colorAccent)
        // White wins when its contrast ratio against the app bar is at least 2.68. For example, a
        // black app bar gives a ratio of 21 and white text, and a white app bar gives 1 and black
        // text.
        val onAppBar = if (ColorUtils.calculateContrast(Color.WHITE, appBar) >= 2.68) {
            Color.WHITE
        } else Color.BLACK
        // The readable on-app-bar color fills the secondary slot; the arguments are icon, primary,
        // secondary, app bar, accent.
        return CyreZaTheme(R.mipmap.ic_launcher_round, primary, onAppBar, appBar, accent)
    }

    /**
     * Without a subscription, a default that differs from the current value is persisted through
     * setTheme, and an equal one is just re-emitted. With a subscription, the stored theme is
     * re-read with a context, so a stored CyreZa type comes back as the resource default.
     */
    fun reloadTheme(context: Context) {
        if (!AppModule.premiumService.isActiveSubscription()) {
            val theme = createDefaultTheme(context)
            if (_theme.value != theme) {
                setTheme(theme)
            } else {
                _theme.value = theme
            }
        } else {
            _theme.value = getLocalTheme(context)
        }
    }

    /**
     * Observers receive the theme re-read from preferences, not the instance passed in. For
     * CyreZa this means stored colors with the ic_launcher_png icon.
     */
    fun setTheme(theme: Theme) {
        // An unrecognized Theme subclass throws here, before anything is written.
        val themeType = when (theme) {
            is CyreZaTheme -> ThemeType.CyreZa.id
            is TeamTheme -> ThemeType.Team.id
            is UserTheme -> ThemeType.User.id
            else -> {
                throw AssertionError("unknown theme type")
            }
        }

        // All puts share one editor, committed together by the trailing apply().
        sharedPrefs?.edit()?.apply {
            putInt(PREF_KEY_THEME_TYPE, themeType)
            putInt(PREF_KEY_THEME_PRIMARY_COLOR, theme.primaryColor)
            putInt(PREF_KEY_THEME_SECONDARY_COLOR, theme.secondaryColor)
            putInt(PREF_KEY_THEME_APP_BAR_COLOR, theme.appBarColor)
            putInt(PREF_KEY_THEME_ACCENT_COLOR, theme.accentColor)

            // save last user theme
            val currentUserTheme = getLocalTheme()
            // getLocalTheme still reads the values stored before this edit, so this saves the
            // outgoing theme's colors whenever the previous theme was a UserTheme.
            if (currentUserTheme is UserTheme) {
                putInt("last_user_theme_type", ThemeType.User.id)
                putInt("last_user_theme_primary_color", currentUserTheme.primaryColor)
                putInt("last_user_theme_secondary_color", currentUserTheme.secondaryColor)
                putInt("last_user_theme_app_bar_color", currentUserTheme.appBarColor)
                putInt("last_user_theme_accent_color", currentUserTheme.accentColor)
            }

            // Only a TeamTheme writes team fields, and choosing one also switches the
            // favorite-team display on.
            if (theme is TeamTheme) {
                putInt(PREF_KEY_THEME_TEAM_ID, theme.teamId)
                putString(PREF_KEY_THEME_TEAM_GUID, theme.teamGuid)
                putString(PREF_KEY_THEME_TEAM_NAME, theme.teamName)

                putBoolean(PREF_KEY_THEME_SHOW_TEAM, true)
            }

            // CyreZa resets the team fields to their "no team" values, which makes
            // favoriteTeamAvailable false. A UserTheme leaves the previous team fields untouched.
            if (themeType == ThemeType.CyreZa.id) {
                putInt(PREF_KEY_THEME_TEAM_ID, -1)
                putString(PREF_KEY_THEME_TEAM_GUID, "")
                putString(PREF_KEY_THEME_TEAM_NAME, "")
            }
        }?.apply()

        // apply() updates the in-memory preferences at once, so this re-read sees the new values.
        // It passes no context, so CyreZa comes back with stored colors.
        _theme.value = getLocalTheme()
    }

    /**
     * Returns -1 before any team is saved or after a CyreZa theme clears it.
     */
    val favoriteTeamId: Int
        get() = sharedPrefs?.getInt(PREF_KEY_THEME_TEAM_ID, -1) ?: -1

    val favoriteTeamGuid: String
        get() = sharedPrefs?.getString(PREF_KEY_THEME_TEAM_GUID, "") ?: ""

    val favoriteTeamName: String
        get() = sharedPrefs?.getString(PREF_KEY_THEME_TEAM_NAME, "") ?: ""

    fun showFavoriteTeam(): Boolean {
        return sharedPrefs?.getBoolean(PREF_KEY_THEME_SHOW_TEAM, false) ?: false
    }

    /**
     * The flag is stored before the sync starts; the sync's result is not observed here.
     */
    fun setShowFavoriteTeam(show: Boolean) {
        sharedPrefs?.edit()
            ?.putBoolean(PREF_KEY_THEME_SHOW_TEAM, show)
            ?.apply()

        AppModule.notificationService
            .syncSettings(null, "changed_settings", "general")
            .subscribe()
    }

    fun favoriteTeamAvailable(): Boolean {
        // True only when the id and both strings hold real values, i.e. the last team-related
        // write came from a TeamTheme.
        return favoriteTeamId != -1 && favoriteTeamGuid.isNotBlank() && favoriteTeamName.isNotBlank() && favoriteTeamName.isNotBlank()
    }

    /**
     * Re-read and re-parsed on every access. A blank "theming_popup" string means no popup config,
     * and any other value goes straight to Gson.
     */
    val themePopupConfig: ThemePopupConfig? get() {
        val config = AppModule.firebase.run { getString("theming_popup") }
        if (config.isBlank()) {
            return null
        }
        return Gson().fromJson(config, ThemePopupConfig::class.java)
    }

    /**
     * The observer is tied to the activity's lifecycle and fires with the current theme once the
     * activity is started. neutralAppBar true leaves the status bar color alone and is also
     * forwarded to applyTheme.
     */
    fun applyThemeToActivity(activity: AppCompatActivity, neutralAppBar: Boolean, vararg views: View) {
        theme.observe(activity, object : Observer<Theme> {
            override fun onChanged(theme: Theme) {
                if (!neutralAppBar) {
                    activity.window?.statusBarColor = getStatusBarColor(theme)
                }
                applyTheme(theme, activity, sharedPrefs, neutralAppBar, *views)
            }
        })
    }

    /**
     * Applies the theme once without observing, and does nothing while no theme is loaded.
     */
    fun applyCurrentTheme(context: Context, vararg views: View) {
        theme.value?.let { t ->
            applyTheme(t, context, sharedPrefs, false, *views)
        }
    }

    /**
     * Uses secondary for a normal app bar. For an inverted one, it lets getHigherContrastColor
     * choose between primary and secondary, given the default card and text colors.
     */
    fun applyThemeToMenu(context: Context, menu: Menu, invertAppBar: Boolean) {
        theme.value?.let { t ->
            val color = if (!invertAppBar) t.secondaryColor else {
                getHigherContrastColor(
                    t.primaryColor,
                    t.secondaryColor,
                    ContextCompat.getColor(context, R.color.default_card_color),
                    ContextCompat.getColor(context, R.color.default_text_color)
                )
            }
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                // SRC_IN keeps each icon's shape but replaces its color. Items without an icon are
                // skipped.
                item.icon?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Assigning the same value again makes LiveData notify active observers, which forces views to
     * repaint without a theme change.
     */
    fun refreshTheme() {
        _theme.value?.let {
            _theme.value = it
        }
    }

    companion object {
        /**
         * Enum to distinguish the types of themes which are saved in the shared preferences.
         *
         * Types:
         * CyreZa = The default theme
         * Team = A theme bound to a favorite team
         * User = A theme with custom colors
         */
        private enum class ThemeType(val id: Int) {
            /**
             * These ids are what is persisted, so renumbering them would change how saved
             * preferences are read.
             */
            CyreZa(0),
            Team(1),
            User(2)
        }

        private const val PREF_KEY_THEME_TYPE = "theme_type"
        private const val PREF_KEY_THEME_TEAM_ID = "theme_team_id"
        private const val PREF_KEY_THEME_TEAM_GUID = "theme_team_guid"
        private const val PREF_KEY_THEME_TEAM_NAME = "theme_team_name"
        private const val PREF_KEY_THEME_SHOW_TEAM = "theme_show_team"
        private const val PREF_KEY_THEME_PRIMARY_COLOR = "theme_primary_color"
        private const val PREF_KEY_THEME_SECONDARY_COLOR = "theme_secondary_color"
        private const val PREF_KEY_THEME_APP_BAR_COLOR = "theme_app_bar_color"
        private const val PREF_KEY_THEME_ACCENT_COLOR = "theme_accent_color"
    }
}
