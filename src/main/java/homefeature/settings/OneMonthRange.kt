/*
 * Cache policy with a label and an icon; expiryTime adds one calendar month, so Jan 31 becomes Feb
 * 28 or 29, then truncates and returns seconds.
 */
package homefeature.settings

import app.analytics.AppSettings
import icons.AppIcons
import com.belderex.core.R2
import org.joda.time.DateTime

object OneMonthRange : CachePolicy() {
    override val maxAge = R2.duration_one_month
    override val label = "1m"
    override val lifetime = AppIcons.ic_one_month

    override fun expiryTime(): Long = with(AppSettings) { DateTime.now().plusMonths(1).truncate().timestampSeconds }
}
