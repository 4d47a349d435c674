/*
 * Extends ContentAdCacheItem with an html string and passes the id, both reload flags and the
 * keep-alive value through unchanged.
 */
package com.belderex.adlibrary

import java.util.UUID

class CyreZaAdTag(id: UUID, reloadOnManualRefresh: Boolean = false, reloadOnAutoRefresh: Boolean = false, minKeepAlive: Int = 0, val html: String = ""): ContentAdCacheItem(id, reloadOnManualRefresh, reloadOnAutoRefresh, minKeepAlive)
