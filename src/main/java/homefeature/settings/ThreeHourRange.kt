/*
 * Cache policy with the "3h" label and its icon; expiryTime adds three hours to now, truncates via
 * AppSettings and returns timestampSeconds.
 */
package homefeature.settings

import app.analytics.AppSettings
import icons.AppIcons
import com.belderex.core.R2
import org.joda.time.DateTime

object ThreeHourRange : CachePolicy() {
    override val maxAge = R2.duration_three_hours
    override val label = "3h"
    override val lifetime = AppIcons.ic_three_hours

    override fun expiryTime(): Long = with(AppSettings) { DateTime.now().plusHours(3).truncate().timestampSeconds }
}
