/*
 * Throttles work per key: shouldFetch says yes on a key's first call or once the timeout has
 * passed, then records that time.
 */
package com.belderex.core.util

import android.os.SystemClock
import androidx.collection.ArrayMap
import java.util.concurrent.TimeUnit

class RateLimiter<T>(timeout: Long, timeUnit: TimeUnit) {
	private val timestamps = ArrayMap<T, Long>()
	private val timeout = timeUnit.toMillis(timeout)

	@Synchronized
	fun shouldFetch(key: T): Boolean {
		val lastFetched = timestamps[key]
		val now = now()
		if (lastFetched == null) {
			timestamps.put(key, now)
			return true
		}

		// With a one-second timeout, a call exactly 1000 ms later still returns false; only a
		// strictly larger gap passes.
		return if (now - lastFetched > timeout) {
			timestamps.put(key, now)
			true
		} else false
	}

	private fun now() = (SystemClock.uptimeMillis())


	@Synchronized
	fun reset(key: T) {
		timestamps.remove(key)
	}

	@Synchronized
	fun resetAll() {
		timestamps.clear()
	}

}
