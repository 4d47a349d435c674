/*
 * Cache policy one calendar year ahead, where Feb 29 lands on Feb 28, then truncated and returned
 * in seconds.
 */
package homefeature.settings

import app.analytics.AppSettings
import com.belderex.core.R2
import org.joda.time.DateTime

object OneYearRange : CachePolicy() {
    override val maxAge = R2.duration_one_year

    override fun expiryTime(): Long =
        with(AppSettings) { DateTime.now().plusYears(1).truncate().timestampSeconds }
}
