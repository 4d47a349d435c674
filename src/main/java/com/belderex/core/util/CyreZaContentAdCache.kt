/*
 * Holds content ads in an LRU cache keyed by an integer, with a separate map from ad id to a
 * weakly held view. When an entry is removed or evicted, entryRemoved drops its view mapping and
 * detaches native ads, so clear and clearTimedOutAds get this cleanup too. clearTimedOutAds
 * returns the removed keys so callers can reload them.
 */
package com.belderex.core.util

import android.view.ViewGroup
import androidx.collection.LruCache
import com.belderex.adlibrary.ContentAdCacheItem
import com.belderex.adlibrary.NativeAd
import java.lang.ref.WeakReference
import java.util.UUID

class CyreZaContentAdCache(size: Int) {
    private val cache = object : LruCache<Int, ContentAdCacheItem>(size) {
        override fun entryRemoved(
            evicted: Boolean,
            key: Int,
            oldValue: ContentAdCacheItem,
            newValue: ContentAdCacheItem?
        ) {
            // This runs on eviction, on explicit remove and when put replaces a value.
            adViewCache.remove(oldValue.id)

            if (oldValue is NativeAd) {
                oldValue.detach()
            }
        }
    }

    operator fun get(key: Int): ContentAdCacheItem? = cache[key]

    fun remove(key: Int): ContentAdCacheItem? = cache.remove(key)

    fun put(key: Int, ad: ContentAdCacheItem): ContentAdCacheItem? = cache.put(key, ad)

    private val adViewCache = mutableMapOf<UUID, WeakReference<ViewGroup>>()

    fun getView(id: UUID): ViewGroup? = adViewCache[id]?.get()

    fun removeView(id: UUID): ViewGroup? = adViewCache.remove(id)?.get()

    fun setView(id: UUID, view: ViewGroup) {
        adViewCache[id] = WeakReference(view)
    }

    fun clear() {
        cache.evictAll()
        adViewCache.clear()
    }

    fun clearTimedOutAds(manualRefresh: Boolean): List<Int> {
        val trash = mutableListOf<Int>()

        // The loop runs over a snapshot copy, so removing from the live cache inside it is
        // allowed.
        cache.snapshot().forEach {
            // minKeepAlive is in seconds: with minKeepAlive 30, an auto-refresh entry initialized
            // 31000 ms ago is removed.
            if (it.value.reloadOnAutoRefresh && !manualRefresh && System.currentTimeMillis() - it.value.initializedAt > (it.value.minKeepAlive * 1000)) {
                trash.add(it.key)
                cache.remove(it.key)
            }
            // The two conditions need opposite values of manualRefresh, so each key is added at
            // most once per call.
            if (it.value.reloadOnManualRefresh && manualRefresh) {
                trash.add(it.key)
                cache.remove(it.key)
            }
        }

        return trash
    }
}
