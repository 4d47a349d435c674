/*
 * Extension functions on SharedPreferences, each returning a SharedPreferencesLiveData bound to
 * one key and default and typed to match one preference getter. Each anonymous subclass only
 * overrides getSharedPrefsValue, reading the key with that getter; everything else comes from the
 * base class.
 */
package com.belderex.core.util

import android.content.SharedPreferences
import com.belderex.core.storages.preferences.SharedPreferencesLiveData

/**
 * getInt throws ClassCastException if the key holds a value of another type; the other typed
 * getters behave the same way for their types.
 */
fun SharedPreferences.getIntLiveData(
    key: String,
    defValue: Int
) = object : SharedPreferencesLiveData<Int>(this, key, defValue) {
        override fun getSharedPrefsValue(key: String, defValue: Int): Int {
            return sharedPrefs.getInt(key, defValue)
        }
    }

/**
 * The type is nullable, so a null default yields null when the key is missing.
 */
fun SharedPreferences.getStringLiveData(
    key: String, defValue: String?
) = object : SharedPreferencesLiveData<String?>(this, key, defValue) {
        override fun getSharedPrefsValue(key: String, defValue: String?): String? {
            return sharedPrefs.getString(key, defValue)
        }
    }

fun SharedPreferences.getBooleanLiveData(
    key: String,
    defValue: Boolean
) = object : SharedPreferencesLiveData<Boolean>(this, key, defValue) {
        override fun getSharedPrefsValue(key: String, defValue: Boolean): Boolean {
            return sharedPrefs.getBoolean(key, defValue)
        }
    }

fun SharedPreferences.getFloatLiveData(
    key: String,
    defValue: Float
) = object : SharedPreferencesLiveData<Float>(this, key, defValue) {
        override fun getSharedPrefsValue(key: String, defValue: Float): Float {
            return sharedPrefs.getFloat(key, defValue)
        }
    }

fun SharedPreferences.getLongLiveData(
    key: String,
    defValue: Long
) = object : SharedPreferencesLiveData<Long>(this, key, defValue) {
        override fun getSharedPrefsValue(key: String, defValue: Long): Long {
            return sharedPrefs.getLong(key, defValue)
        }
    }

/**
 * Per the SharedPreferences contract, callers must not modify the set that getStringSet returns.
 */
fun SharedPreferences.getStringSetLiveData(
    key: String,
    defValue: MutableSet<String>?
) = object : SharedPreferencesLiveData<MutableSet<String>?>(this, key, defValue) {
        override fun getSharedPrefsValue(key: String, defValue: MutableSet<String>?): MutableSet<String>? {
            return sharedPrefs.getStringSet(key, defValue)
        }
    }
