/*
 * Exposes typed preference values as LiveData whose keys carry the prefix of the selected debug
 * environment profile. Each observer follows the profile preference through switchMap2, so when
 * the profile changes it moves to the newly prefixed key. environmentKey builds the same prefixed
 * key form from a profile name passed in directly.
 */
package app.repository

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.analytics.booleanPreference
import app.analytics.longPreference
import app.analytics.map2
import app.analytics.stringPreference
import app.analytics.switchMap2

fun SharedPreferences.observeBoolean(
    prefKey: String,
    defaultValue: Boolean? = null,
    environmentDependableDefaultValue: (String) -> Boolean = { false },
): LiveData<Boolean> = debugProfileName(this).switchMap2 {
    // An explicit defaultValue always wins; only when it is null is
    // environmentDependableDefaultValue called, with the prefix such as "QA_", to pick a default
    // for each environment.
    this.booleanPreference(it + prefKey, defaultValue ?: environmentDependableDefaultValue(it))
}

fun SharedPreferences.observeLong(
    prefKey: String,
    defaultValue: Long? = null,
    environmentDependableDefaultValue: (String) -> Long = { 0 },
): LiveData<Long> = debugProfileName(this).switchMap2 {
    this.longPreference(it + prefKey, defaultValue ?: environmentDependableDefaultValue(it))
}

fun SharedPreferences.observeString(
    prefKey: String,
    defaultValue: String,
): LiveData<String> = debugProfileName(this).switchMap2 {
    @Suppress("UNCHECKED_CAST") (this.stringPreference(it + prefKey, defaultValue) as LiveData<String>)
}

fun String.environmentKey(profile: String): String {
    val normalizedProfile = when (profile) {
        "LIVE", "" -> ""
        else -> profile
    }
    // For example, "token".environmentKey("QA") gives "QA_token", while "LIVE", "" or a blank
    // profile leave "token" unchanged, which matches the prefix debugProfileName produces.
    return (if (normalizedProfile.isNotBlank()) "${normalizedProfile}_" else "") + this
}

// Key prefix of the selected debug environment profile; LIVE uses unprefixed keys
private fun debugProfileName(preferences: SharedPreferences) =
    preferences.stringPreference("PREFS_ITEM_DEBUG_ENV_PROFILE_NAME", "").map2 {
        if (!it.isNullOrBlank() && it != "LIVE") "${it}_" else ""
    }
