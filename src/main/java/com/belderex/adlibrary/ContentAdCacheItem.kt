/*
 * Base for cached content ads: refresh flags, a minimum keep-alive value and a restartable
 * creation timestamp in milliseconds.
 */
package com.belderex.adlibrary

import java.util.UUID

open class ContentAdCacheItem internal constructor(
    val id: UUID,
    var reloadOnManualRefresh: Boolean = false,
    var reloadOnAutoRefresh: Boolean = false,
    var minKeepAlive: Int = 0
) {

    var initializedAt: Long = System.currentTimeMillis()

    fun restartTimer() {
        initializedAt = System.currentTimeMillis()
    }

}
