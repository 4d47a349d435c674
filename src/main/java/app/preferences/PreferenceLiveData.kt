package app.preferences

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * A preference value as LiveData: read again on activation and whenever its key changes while
 * observed.
 */
abstract class PreferenceLiveData<T>(val sharedPrefs: SharedPreferences, val key: String, val defValue: T) :
    LiveData<T>(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onActive() {
        super.onActive()
        value = getValueFromPreferences(key, defValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
        super.onInactive()
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        if (key == this.key) value = getValueFromPreferences(this.key, defValue)
    }

    abstract fun getValueFromPreferences(key: String, de: T): T
}
