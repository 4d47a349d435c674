package homefeature.settings

import app.analytics.AppSettings
import com.belderex.core.R2
import org.joda.time.DateTime

/**
 * Debug-only mute of five minutes, beside OneMinuteRange and TenMinuteRange.
 */
object FiveMinuteCachePolicy : CachePolicy() {
    override val maxAge = R2.duration_five_minutes

    override fun expiryTime(): Long = with(AppSettings) { DateTime.now().plusMinutes(5).truncate().timestampSeconds }
}
