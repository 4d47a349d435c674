/*
 * Adapts an AATKit native ad to the unified native ad mapper used by Google mediation. The
 * constructor copies the ad's text fields and rating into the mapper, using empty strings or 0.0
 * when a value is missing. Icon and main image URLs are wrapped in images that load in the
 * background. When the mediation layer starts tracking a container view, the ad is attached to
 * that layout; untracking detaches it again.
 */
package com.taltator.addapptr.internal.googleadapter

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.ad.NativeAdData

internal class AddapptrNativeAdMapper(private val placement: Int, private val nativeAdData: NativeAdData, resources: Resources) : UnifiedNativeAdMapper() {

    init {
        headline = AATKit.getNativeAdTitle(nativeAdData) ?: ""
        body = AATKit.getNativeAdDescription(nativeAdData) ?: ""
        callToAction = AATKit.getNativeAdCallToAction(nativeAdData) ?: ""
        starRating = AATKit.getNativeAdRating(nativeAdData)?.value ?: 0.0
        advertiser = AATKit.getNativeAdAdvertiser(nativeAdData) ?: ""
        AATKit.getNativeAdIconUrl(nativeAdData)?.let {
            icon = AddapptrNativeImage(it, resources)
        }
        AATKit.getNativeAdImageUrl(nativeAdData)?.let {
            images = listOf(AddapptrNativeImage(it, resources))
        }
    }

    override fun trackViews(containerView: View, clickableAssetViews: Map<String, View>,
                            nonClickableAssetViews: Map<String, View>) {
        super.trackViews(containerView, clickableAssetViews, nonClickableAssetViews)
        // Any of these keys may be missing from the map, and then null is passed on for that view.
        val mainImageView: View? = clickableAssetViews["3008"]
        val iconView: View? = clickableAssetViews["3003"]
        val callToActionView: View? = clickableAssetViews["3002"]
        // Only a ViewGroup container reports the ad space and gets the ad attached; any other View
        // is tracked by the superclass alone.
        if (containerView is ViewGroup) {
            AATKit.reportAdSpaceForPlacement(placement)
            AATKit.attachNativeAdToLayout(nativeAdData, containerView, mainImageView, iconView, callToActionView)
        }
    }

    override fun untrackView(containerView: View) {
        super.untrackView(containerView)
        AATKit.detachNativeAdFromLayout(nativeAdData)
    }
}
