package homefeature.settings

import app.analytics.AppSettings
import icons.AppIcons
import com.belderex.core.R2
import org.joda.time.DateTime

object TodayRange : CachePolicy() {
    override val maxAge = R2.duration_today
    /**
     * Plain string label, not a resource, like the other ranges that override it.
     */
    override val label = "today"
    override val lifetime = AppIcons.ic_today

    // One day ahead, wound back by the current hour and minute: the midnight that ends today.
    override fun expiryTime(): Long =
        with(AppSettings) { DateTime.now().plusDays(1).minusHours(DateTime.now().hourOfDay).minusMinutes(DateTime.now().minuteOfHour).truncate().timestampSeconds }
}
