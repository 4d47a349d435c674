/*
 * Wraps one AATKit native ad as a cache item and reads its text, image, network, advertiser and
 * rating fields once at construction. attach and detach first notify the registered
 * NativeAdDelegator listeners, then bind or unbind the ad to the given views, returning false if
 * the SDK throws. reportAdSpace reports the placement's ad space at most once per instance.
 * isValid combines the SDK's expiry and readiness checks.
 */
package com.belderex.adlibrary

import android.view.View
import android.view.ViewGroup
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.internal.ad.NativeAd.NativeAdRating
import com.taltator.addapptr.ad.NativeAdData
import java.util.UUID

class NativeAd internal constructor(
    id: UUID,
    val nativeAdData: NativeAdData,
    private val nativePlacementId: Int,
    reloadOnManualRefresh: Boolean = false,
    reloadOnAutoRefresh: Boolean = false,
    minKeepAlive: Int = 0
) : ContentAdCacheItem(
    id = id,
    reloadOnManualRefresh = reloadOnManualRefresh,
    reloadOnAutoRefresh = reloadOnAutoRefresh,
    minKeepAlive = minKeepAlive
) {

    /**
     * A plain list, so duplicates are prevented only by the check in addDelegator. This ensures
     * each delegator is notified once, in registration order.
     */
    private val delegators = ArrayList<NativeAdDelegator>()

    /**
     * These values are evaluated once during construction and stored; they are not re-read from
     * nativeAdData afterwards.
     */
    val title = AATKit.getNativeAdTitle(nativeAdData)
    val description = AATKit.getNativeAdDescription(nativeAdData)
    val cta = AATKit.getNativeAdCallToAction(nativeAdData)
    val imageUrl = AATKit.getNativeAdImageUrl(nativeAdData)
    val iconUrl = AATKit.getNativeAdIconUrl(nativeAdData)
    val network: AdNetwork = AATKit.getNativeAdNetwork(nativeAdData)
    val advertiser: String?
    val socialContext: String?
    val brandingLogo: View?
    val rating: NativeAdRating?

    private var adSpaceReported: Boolean = false

    init {
        // Falls back to the raw "advertiserName" asset when the SDK returns null; both can be
        // null.
        advertiser = AATKit.getNativeAdAdvertiser(nativeAdData) ?: nativeAdData.getAsset("advertiserName")
        socialContext = nativeAdData.getAsset("adSocialContext")
        brandingLogo = AATKit.getNativeAdBrandingLogo(nativeAdData)
        rating = AATKit.getNativeAdRating(nativeAdData)
    }

    fun addDelegator(delegator: NativeAdDelegator) {
        if (!delegators.contains(delegator)) {
            delegators.add(delegator)
        }
    }

    fun removeDelegator(delegator: NativeAdDelegator) {
        delegators.remove(delegator)
    }

    fun attach(
        advertisersContainer: ViewGroup,
        mediaView: View? = null,
        iconImageView: View? = null,
        actionArea: View? = null
    ) : Boolean {
        // Delegators are notified before attaching, even if attaching then fails.
        delegators.forEach { it.onNativeAdAttach(this)}
        return try {
            AATKit.attachNativeAdToLayout(nativeAdData, advertisersContainer, mediaView, iconImageView, actionArea)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun detach() : Boolean {
        // Delegators are notified before detaching, regardless of whether detaching succeeds.
        delegators.forEach { it.onNativeAdDetach(this)}
        try {
            AATKit.detachNativeAdFromLayout(nativeAdData)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun reportAdSpace() {
        // The flag ensures only the first call reaches AATKit for this instance.
        if (!adSpaceReported) {
            AATKit.reportAdSpaceForPlacement(nativePlacementId)
            adSpaceReported = true
        }
    }

    fun isExpired() : Boolean {
        return AATKit.isNativeAdExpired(nativeAdData)
    }

    fun isReady() : Boolean {
        return AATKit.isNativeAdReady(nativeAdData)
    }

    fun isValid() : Boolean {
        // Example: an ad that is ready but expired is invalid, and so is an ad that is not expired
        // but not yet ready.
        return !isExpired() && isReady()
    }

}
