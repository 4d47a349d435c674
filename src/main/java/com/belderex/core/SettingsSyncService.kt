/*
 * Declares syncing one settings key, with optional value, source and force flag, and deleting a
 * token.
 */
package com.belderex.core

import io.reactivex.Completable

interface SettingsSyncService {
    fun syncSettings(key: String, value: String? = null, source: String = "", force: Boolean = false): Completable
    fun deleteToken(token: String)
}
