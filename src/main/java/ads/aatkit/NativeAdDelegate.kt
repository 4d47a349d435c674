package ads.aatkit

/** Told when one of the ads it was added to is attached to a layout. */
interface NativeAdDelegate {
    fun onAttachToLayout(nativeAd: CachedNativeAd)
}
