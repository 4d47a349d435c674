/*
 * Wraps one loaded native ad from a placement, reading its text, image and branding fields once
 * when constructed and relaying display and discard to registered listeners. attach and detach
 * notify every listener first, then bind or unbind the ad's views, and turn any exception into a
 * false result. An ad counts as displayable only when it is ready and not expired. The placement's
 * ad space is counted at most once for each instance, however often it is displayed.
 */
package ads.nativead

import android.view.View
import android.view.ViewGroup
import com.taltator.addapptr.NativeAdPlacement
import com.taltator.addapptr.ad.NativeAdData
import java.util.UUID

class ManagedNativeAd(
    id: UUID,
    val nativeAdData: NativeAdData,
    private val nativePlacement: NativeAdPlacement,
    prefetched: Boolean = false,
    cached: Boolean = false,
    rank: Int = 0
) : AdItemBase(id = id, prefetched = prefetched, cached = cached, rank = rank) {

    /**
     * addDelegator keeps this free of duplicates, so each listener hears each event once.
     */
    private val delegators = emptyList<NativeAdListener>().toMutableList()

    val title = nativeAdData.getTitle()
    val description = nativeAdData.getDescription()
    val callToAction = nativeAdData.getCallToAction()
    val imageUrl = nativeAdData.getImageUrl()
    val iconUrl = nativeAdData.getIconUrl()
    val network = nativeAdData.getNetwork()
    val advertiser = nativeAdData.getAdvertiser()
    val brandingLogo = nativeAdData.getBrandingLogo()
    private val rating = nativeAdData.getRating()

    private var adSpaceCounted = false

    fun addDelegator(delegator: NativeAdListener) {
        if (!delegators.contains(delegator)) {
            delegators.add(delegator)
        }
    }

    fun attach(
        view: ViewGroup,
        titleView: View? = null,
        bodyView: View? = null,
        iconView: View? = null
    ): Boolean {
        // Listeners are told before binding, so they hear of a display even when attachToLayout
        // throws and false is returned.
        delegators.forEach { it.onAdDisplayed(this) }
        return try {
            nativeAdData.attachToLayout(view, titleView, bodyView, iconView)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun detach(): Boolean {
        delegators.forEach { it.onAdDiscarded(this) }
        return try {
            nativeAdData.detachFromLayout()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isExpired() = nativeAdData.isExpired

    fun isReady() = nativeAdData.isReady

    fun isDisplayable() = !isExpired() && isReady()

    fun recordAdSpace() {
        // The flag turns repeat displays of the same ad into no-ops, so countAdSpace runs once per
        // instance.
        if (!adSpaceCounted) {
            nativePlacement.countAdSpace()
            adSpaceCounted = true
        }
    }
}
