package com.belderex.core

import io.reactivex.Completable as b_2

interface SettingsSyncService {
    /**
     * With only a key, value is null, source empty and force off.
     */
    fun syncSettings(key: String, value: String? = null, source: String = "", force: Boolean = false): b_2
    fun deleteToken(token: String)
}
