package app.analytics

import android.os.SystemClock
import androidx.collection.ArrayMap
import java.util.concurrent.TimeUnit

/**
 * Decides per key whether an action may run again, at most once per time window.
 */
class RateLimiter<in T>(duration: Long, timeUnit: TimeUnit) {
    private val timestamps: ArrayMap<T, Long> = ArrayMap()
    private val windowMillis: Long = timeUnit.toMillis(duration)

    @Synchronized
    fun tryAcquire(key: T): Boolean {
        val lastTimestamp = this.timestamps[key]
        val now = nowMillis()

        // A key passes only when more than windowMillis have passed since its last accepted call;
        // rejected calls keep the old timestamp.
        return if (lastTimestamp == null || now - lastTimestamp > this.windowMillis) {
            this.timestamps[key] = now
            true
        } else
            false
    }

    /**
     * Returns milliseconds passed after system startup.
     */
    private fun nowMillis(): Long {
        // Uptime stops in deep sleep, so sleep does not count toward the window.
        return SystemClock.uptimeMillis()
    }
}
