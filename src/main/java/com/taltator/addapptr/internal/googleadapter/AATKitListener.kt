package com.taltator.addapptr.internal.googleadapter

import com.taltator.addapptr.AATKitReward

/** What AATKitAdmobAdapter forwards to the adapter registered for a placement. */
internal interface AATKitListener {
    fun haveAd(placementId: Int)
    fun noAd(placementId: Int)
    fun pauseForAd(placementId: Int)
    fun resumeAfterAd(placementId: Int)
    fun userEarnedIncentive(placementId: Int, reward: AATKitReward?)
}
