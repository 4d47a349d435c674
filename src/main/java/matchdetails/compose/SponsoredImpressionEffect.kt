/*
 * Records a remote-config revenue amount and an impression analytics event for a promotion item,
 * guarded by a key kept on the view model.
 */
package matchdetails.compose

import com.belderex.core.models.MatchInfo
import com.belderex.ui.universal_list.UniversalListViewModel

// Reports the promotion impression only once per item.
fun SponsoredImpressionEffect(info: MatchInfo, model: UniversalListViewModel) {
    // The ANALYTICS_ prefix keeps these keys apart from the URL_ keys that TrackingUrlEffect
    // stores on the same model; items with an equal hashCode share one key.
    val key = "ANALYTICS_${info.hashCode()}"
    if (model.containsItemHashCode(key)) {
        return
    }

    val amount = model.remoteConfigService.getDouble("adjust_cpm_ad_ott_viewed")
    model.adjustService.trackRevenue("", amount)
    model.analytics.logAdEvent("impression", "ott_promotion", adReference = info.adReference)
    model.addItemHashCode(key)
}
