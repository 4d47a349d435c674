/*
 * Cache policy expiring ten minutes from now, truncated through AppSettings and returned as
 * timestampSeconds.
 */
package homefeature.settings

import app.analytics.AppSettings
import com.belderex.core.R2
import org.joda.time.DateTime

object TenMinuteRange : CachePolicy() {
    override val maxAge = R2.duration_ten_minutes

    override fun expiryTime(): Long = with(AppSettings) { DateTime.now().plusMinutes(10).truncate().timestampSeconds }
}
