/*
 * Extends ContentAdCacheItem without adding members, passing the id, both reload flags and the
 * keep-alive value through.
 */
package com.belderex.adlibrary

import java.util.UUID

class CyreZaBanner(id: UUID, reloadOnManualRefresh: Boolean = false, reloadOnAutoRefresh: Boolean = false, minKeepAlive: Int = 0): ContentAdCacheItem(id, reloadOnManualRefresh, reloadOnAutoRefresh, minKeepAlive)
