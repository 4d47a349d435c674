package com.belderex.core

import io.reactivex.Completable as b_2
import kotlinx.coroutines.flow.Flow as q_2

interface RemoteConfig {
    /**
     * Fallbacks are empty string, -1 and 0.0; getBoolean always needs an explicit default.
     */
    fun getString(key: String, defaultValue: String = ""): String
    fun getLong(key: String, defaultValue: Long = -1L): Long
    fun getDouble(key: String, defaultValue: Double = 0.0): Double
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun fetchAndActivate()
    fun onSuccessfulFetch(): b_2
    fun getInstanceId(): String
    fun reload()
    fun configUpdates(): q_2<Unit>
}
