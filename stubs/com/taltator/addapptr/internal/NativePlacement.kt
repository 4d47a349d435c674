// Stand-in for the AATKit SDK's internal native placement: the ads attached to a layout (none here).
package com.taltator.addapptr.internal

import com.taltator.addapptr.PlacementSize
import com.taltator.addapptr.internal.ad.Ad

abstract class NativePlacement(name: String) : Placement(name, PlacementSize.Native, false, false) {
    val adsAttachedToLayout: List<Ad> = emptyList()
}
