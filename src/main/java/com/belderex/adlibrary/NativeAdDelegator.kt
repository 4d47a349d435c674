/*
 * Listener that NativeAd notifies right before it attaches or detaches.
 */
package com.belderex.adlibrary

interface NativeAdDelegator {

    fun onNativeAdAttach(nativeAd: NativeAd)

    fun onNativeAdDetach(nativeAd: NativeAd)

}
