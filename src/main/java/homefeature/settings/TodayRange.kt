package homefeature.settings

import app.analytics.AppSettings
import icons.AppIcons
import com.belderex.core.R2
import xg.b_2

object TodayRange : CachePolicy() {
    override val maxAge = R2.duration_today
    /**
     * Plain string label, not a resource, like the other ranges that override it.
     */
    override val label = "today"
    override val lifetime = AppIcons.ic_today

    // One day ahead, keeping the current hour and minute.
    override fun expiryTime(): Long =
        with(AppSettings) { getTimestampSeconds(b_2.y().z(1).v(b_2.y().h()).w(b_2.y().l()).truncate()) }
}
