/*
 * Cache policy expiring seven days from now, truncated through AppSettings and returned as
 * timestampSeconds.
 */
package homefeature.settings

import app.analytics.AppSettings
import com.belderex.core.R2
import org.joda.time.DateTime

object OneWeekRange : CachePolicy() {
    override val maxAge = R2.duration_one_week

    override fun expiryTime(): Long = with(AppSettings) { DateTime.now().plusWeeks(1).truncate().timestampSeconds }
}
