package com.belderex.Interfaces;

import com.taltator.addapptr.ad.NativeAdData;

/**
 * Keeps the native ads that a list shows, by their position.
 */
public interface NativeAdHandler {

    void setNativeAd(NativeAdData nativeAdData, int position);

    NativeAdData getNativeAd(int position);
}
