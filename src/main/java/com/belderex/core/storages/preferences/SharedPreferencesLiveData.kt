package com.belderex.core.storages.preferences

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

abstract class SharedPreferencesLiveData<T>(val sharedPrefs: SharedPreferences, val key: String, val defValue: T) : LiveData<T>(), SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onActive() {
        super.onActive()

        // Refreshes on activation, since changes made while inactive were not heard.
        value = getSharedPrefsValue(key, defValue)

        sharedPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)

        super.onInactive()
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // The listener hears every key of the file, so others are ignored; a null key means the file was cleared.
        if (key == null || key == this.key) value = getSharedPrefsValue(this.key, defValue)
    }

    abstract fun getSharedPrefsValue(key: String, defValue: T): T
}
