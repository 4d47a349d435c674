// Stand-in for the AATKit SDK's internal in-feed banner placement and its rules holder.
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdType
import com.taltator.addapptr.PlacementSize

abstract class InfeedBannerPlacementImplementation(name: String) : PlacementImplementation(name, PlacementSize.MultiSizeBanner) {
    override val adType: AdType = AdType.BANNER
    val requestConfigHandler = InfeedBannerConfigsHandler()
}
