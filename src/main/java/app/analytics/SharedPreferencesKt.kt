/*
 * Factory extensions that expose a single SharedPreferences key as a typed PreferenceLiveData.
 * Each returns an anonymous subclass whose only override reads the key with the matching typed
 * getter. Everything else comes from the PreferenceLiveData base class. The boolean, int and long
 * variants take non-null defaults, while the string and string-set variants accept null.
 */
package app.analytics

import android.content.SharedPreferences
import app.preferences.PreferenceLiveData

fun SharedPreferences.booleanPreference(
    key: String,
    defaultValue: Boolean
): PreferenceLiveData<Boolean> {

    return object : PreferenceLiveData<Boolean>(this, key, defaultValue) {
        /**
         * Returns de when the key is absent. SharedPreferences throws ClassCastException if the
         * key holds a value of another type.
         */
        override fun getValueFromPreferences(key: String, de: Boolean): Boolean {
            return sharedPrefs.getBoolean(key, de)
        }
    }
}

fun SharedPreferences.intPreference(
    key: String,
    defaultValue: Int
): PreferenceLiveData<Int> {

    return object : PreferenceLiveData<Int>(this, key, defaultValue) {
        override fun getValueFromPreferences(key: String, de: Int): Int {
            return sharedPrefs.getInt(key, de)
        }
    }
}

fun SharedPreferences.longPreference(
    key: String,
    defaultValue: Long
): PreferenceLiveData<Long> {

    return object : PreferenceLiveData<Long>(this, key, defaultValue) {

        override fun getValueFromPreferences(key: String, de: Long): Long {
            return sharedPrefs.getLong(key, de)
        }
    }
}

fun SharedPreferences.stringPreference(
    key: String,
    defaultValue: String?
): PreferenceLiveData<String?> {
    return object : PreferenceLiveData<String?>(this, key, defaultValue) {
        override fun getValueFromPreferences(key: String, de: String?): String? {
            // A null default makes an absent key read back as null.
            return sharedPrefs.getString(key, de)
        }
    }
}

fun SharedPreferences.stringSetPreference(
    key: String,
    set: Set<String>?
): PreferenceLiveData<Set<String>?> {
    return object : PreferenceLiveData<Set<String>?>(this, key, set) {
        override fun getValueFromPreferences(key: String, de: Set<String>?): Set<String>? {
            // The set returned by SharedPreferences must not be modified by callers.
            return sharedPrefs.getStringSet(key, de)
        }
    }
}
