// Stand-in for the AATKit SDK's internal base of a sticky (classic) banner placement.
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdType
import com.taltator.addapptr.PlacementSize

abstract class ClassicBannerPlacementAbstract(name: String, size: PlacementSize) : PlacementImplementation(name, size) {
    override val adType: AdType = AdType.BANNER
}
