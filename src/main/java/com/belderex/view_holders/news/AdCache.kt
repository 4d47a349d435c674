/*
 * Keeps a bounded least-recently-used set of native ads by integer key, plus weakly held views
 * keyed by each ad's id. When an ad leaves the LRU, its view entry is dropped and the ad is
 * detached.
 */
package com.belderex.view_holders.news

import android.view.ViewGroup
import androidx.collection.LruCache
import com.belderex.adlibrary.NativeAd
import java.lang.ref.WeakReference
import java.util.UUID

class AdCache(size: Int) {

    private val adViewCache = mutableMapOf<UUID, WeakReference<ViewGroup>>()
    private val cache = object : LruCache<Int, NativeAd>(size) {
        // LruCache calls this on eviction, remove, replacement by put and evictAll, so each of
        // these paths detaches the old ad.
        override fun entryRemoved(evicted: Boolean, key: Int, oldValue: NativeAd, newValue: NativeAd?) {
            adViewCache.remove(oldValue.id)
            oldValue.detach()
        }
    }

    operator fun get(key: Int) = cache[key]

    fun remove(key: Int) = cache.remove(key)

    fun put(key: Int, nativeAd: NativeAd) = cache.put(key, nativeAd)

    fun getView(id: UUID) = adViewCache[id]?.get()

    fun removeView(id: UUID) = adViewCache.remove(id)?.get()

    fun setView(id: UUID, view: ViewGroup) {
        adViewCache[id] = WeakReference(view)
    }

    fun clear() {
        cache.evictAll()
        adViewCache.clear()
    }

}
