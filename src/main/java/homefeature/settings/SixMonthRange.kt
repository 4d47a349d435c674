/*
 * Cache policy six calendar months ahead, where Aug 31 lands on Feb 28 or 29, then truncated and
 * returned in seconds.
 */
package homefeature.settings

import app.analytics.AppSettings
import com.belderex.core.R2
import org.joda.time.DateTime

object SixMonthRange : CachePolicy() {
    override val maxAge = R2.duration_six_months

    override fun expiryTime(): Long = with(AppSettings) { DateTime.now().plusMonths(6).truncate().timestampSeconds }
}
