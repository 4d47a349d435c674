/*
 * Cache policy expiring one minute ahead; expiryTime adds a minute to now, truncates via
 * AppSettings and returns timestampSeconds.
 */
package homefeature.settings

import app.analytics.AppSettings
import com.belderex.core.R2
import org.joda.time.DateTime

object OneMinuteRange : CachePolicy() {
    override val maxAge = R2.duration_one_minute

    override fun expiryTime(): Long = with(AppSettings) { DateTime.now().plusMinutes(1).truncate().timestampSeconds }
}
