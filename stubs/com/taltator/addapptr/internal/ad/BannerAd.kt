// Stand-in for the AATKit SDK's internal base of a banner adapter: the adapter's view and its price.
package com.taltator.addapptr.internal.ad

import android.view.View

abstract class BannerAd : Ad() {
    open val price: Double
        get() = 0.0

    abstract fun getBannerView(): View?
}
