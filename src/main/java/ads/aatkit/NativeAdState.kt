/*
 * Immutable pair of an optional CachedNativeAd and a loading flag, published by NativeAdManager.
 * Equality and hashing use both fields. CachedNativeAd does not override equals, so two states
 * match only for the same ad instance.
 */
package ads.aatkit

class NativeAdState(private val nativeAd: CachedNativeAd?, private val loading: Boolean) {

    fun getNativeAd() : CachedNativeAd? {
        return nativeAd;
    }

    fun isLoading() : Boolean {
        return loading;
    }

    override fun equals(other: Any?): Boolean { // Any? is considered nullable
        if (this === other) return true
        if (other !is NativeAdState) return false
        if (nativeAd != other.nativeAd) return false
        if (loading != other.loading) return false
        return true
    }

    override fun hashCode(): Int {
        var result = 0;
        result = 31 * result + (nativeAd?.hashCode() ?: 0)
        // For example, a null ad while loading gives 31*0+0 = 0, then 31*0+1 = 1.
        result = 31 * result + (if(loading) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "NativeAdState(nativeAd=${nativeAd}, isLoading=${loading})";
    }
}
