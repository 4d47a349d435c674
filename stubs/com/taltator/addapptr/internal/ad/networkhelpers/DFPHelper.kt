// Stand-in for the AATKit SDK's DFP helper: no child network account is configured in this build, so the ad key
// stays as it is.
package com.taltator.addapptr.internal.ad.networkhelpers

object DFPHelper {
    fun addChildAccountIdToKey(adId: String): String = adId
}
