/*
 * Declares the remote configuration contract: typed lookups with defaults, fetching and reloading,
 * and Completable and Flow signals for successful fetches and config updates.
 */
package com.belderex.core

import io.reactivex.Completable
import kotlinx.coroutines.flow.Flow

interface RemoteConfig {
    fun getString(key: String, defaultValue: String = ""): String
    fun getLong(key: String, defaultValue: Long = -1L): Long
    fun getDouble(key: String, defaultValue: Double = 0.0): Double
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun fetchAndActivate()
    fun onSuccessfulFetch(): Completable
    fun getInstanceId(): String
    fun reload()
    fun configUpdates(): Flow<Unit>
}
