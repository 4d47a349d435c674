/*
 * Wraps one AATKit native ad for a placement and copies its display assets into read-only fields
 * once, at construction. Delegates added with addDelegate are notified before attachToLayout
 * passes the ad and the given views to AATKit. Availability comes from AATKit's expiry and
 * readiness checks. reportAdSpace reports the placement's ad space at most once per instance.
 */
package ads.aatkit

import android.view.View
import android.view.ViewGroup
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.ad.NativeAdData
import com.taltator.addapptr.internal.ad.NativeAd
import java.util.UUID

class CachedNativeAd(
        id: UUID, private val nativeAdData: NativeAdData, private val placement: Int,
        enabled: Boolean = false, tracked: Boolean = false, priority: Int = 0
) : AdBase(id, enabled, tracked, priority) {

    /**
     * View that indicate ad is provided by given network
     */
    val brandingLogo : View?

    /**
     * Call to action text displayed on attached button
     */
    val callToAction : String?

    /**
     * Description text
     */
    val description : String?

    /**
     * Url of icon image provided by specific ad network
     */
    val iconUrl : String?

    /**
     * url of a image provided by specific ad network
     */
    val imageUrl : String?

    /**
     * Native ad network
     */
    val network : AdNetwork?

    /**
     * Author of ad
     */
    val advertiser : String?

    /**
     * Ad social context
     */
    val socialContext : String?

    /**
     * Rating of ad
     */
    private val rating: NativeAd.NativeAdRating?

    /**
     * Title of ad
     */
    val title : String?

    private val delegates : MutableList<NativeAdDelegate> = listOf<NativeAdDelegate>().toMutableList()

    // ad space is reported to AATKit only once
    private var reported: Boolean = false

    /**
     * Duplicates are detected with equals and skipped, so each delegate is notified once per
     * attach.
     */
    fun addDelegate(delegator: NativeAdDelegate) {
        if (!delegates.contains(delegator)) {
            delegates.add(delegator)
        }
    }

    fun attachToLayout(
            view: ViewGroup,
            iconView: View? = null,
            callToActionView: View? = null,
            mediaView: View? = null
    ): Boolean {
        // Delegates run before the AATKit call, so they are notified even when attaching then
        // fails. The result is false only when attachNativeAdToLayout throws an Exception.
        var attached = true

        for (delegate in delegates) {
            delegate.onAttachToLayout(this)
        }

        try {
            AATKit.attachNativeAdToLayout(nativeAdData, view, iconView, callToActionView, mediaView)
        } catch (e: Exception) {
            e.printStackTrace()
            attached = false
        }
        return attached
    }

    fun getNativeAdData() : NativeAdData {
        return nativeAdData;
    }

    fun isExpired(): Boolean {
        return AATKit.isNativeAdExpired(nativeAdData)
    }

    fun isReady(): Boolean {
        return AATKit.isNativeAdReady(nativeAdData)
    }

    /**
     * Both checks ask AATKit again on every call, so an ad that was available can later report
     * false once it expires.
     */
    fun isAvailable(): Boolean {
        return !isExpired() && isReady()
    }

    fun reportAdSpace() {
        // Only the first call reaches AATKit, so attaching the same ad several times reports its
        // space once.
        if (!reported) {
            AATKit.reportAdSpaceForPlacement(placement)
            reported = true
        }
    }

    init {

        // Fields are filled only here, so they keep the values AATKit returned at construction.
        title = AATKit.getNativeAdTitle(nativeAdData)
        description = AATKit.getNativeAdDescription(nativeAdData)
        callToAction = AATKit.getNativeAdCallToAction(nativeAdData)
        imageUrl = AATKit.getNativeAdImageUrl(nativeAdData)
        iconUrl = AATKit.getNativeAdIconUrl(nativeAdData)
        network = AATKit.getNativeAdNetwork(nativeAdData)
        // If AATKit returns no advertiser, the raw "advertiserName" asset is used. The social
        // context has no AATKit getter here and is read only from its raw asset.
        advertiser = AATKit.getNativeAdAdvertiser(nativeAdData) ?: nativeAdData.getAsset("advertiserName" )
        socialContext = nativeAdData.getAsset("adSocialContext" )
        brandingLogo = AATKit.getNativeAdBrandingLogo(nativeAdData)
        rating = AATKit.getNativeAdRating(nativeAdData)
    }

}
