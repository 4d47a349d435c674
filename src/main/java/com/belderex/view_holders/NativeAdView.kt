package com.belderex.view_holders

import com.belderex.adlibrary.NativeAd

/**
 * Subclasses that hand a media view to attach pass null instead when useMainImage is false.
 */
abstract class NativeAdView(val useMainImage: Boolean = true) {
    /**
     * bind data to the views.
     */
    abstract fun bind(nativeAd: NativeAd)

    /**
     * attach view to Native-View Ad.
     */
    abstract fun attach(nativeAd: NativeAd)

    /**
     * detach stuff like listeners on clean up options
     */
    abstract fun detach()
}
