package app.preferences

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * A LiveData that holds one SharedPreferences value and follows its changes while it is observed.
 * The typed factories in app.analytics (booleanPreference, intPreference, ...) say how the value is read.
 */
abstract class PreferenceLiveData<T>(
    val sharedPrefs: SharedPreferences,
    val key: String,
    val defValue: T
) : LiveData<T>() {

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) {
            value = getValueFromPreferences(key, defValue)
        }
    }

    abstract fun getValueFromPreferences(key: String, de: T): T

    /** The stored value, also while nothing observes this LiveData. */
    override fun getValue(): T? = if (hasActiveObservers()) super.getValue() else getValueFromPreferences(key, defValue)

    override fun onActive() {
        super.onActive()
        value = getValueFromPreferences(key, defValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }
}
