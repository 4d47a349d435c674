package utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import app.settings.SettingsHelper

/**
 * Device and user facts the debug menu shows and sends; the stored values come from SettingsHelper.
 */
object AppUtils {
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun pushToken(prefs: SharedPreferences): String = SettingsHelper.getPushToken(prefs)

    /** The environment is part of the call; engagement is counted per install, not per environment. */
    fun isNotEngaged(prefs: SharedPreferences, environment: String): Boolean = SettingsHelper.isNotEngaged(prefs)

    fun isEngagedUser(prefs: SharedPreferences, environment: String): Boolean = SettingsHelper.isEngagedUser(prefs)
}
