/*
 * Chooses which ad configuration to request next for a placement. Each candidate whose network is
 * enabled is scored by how far its impressions lag behind its configured percentage, and in one
 * pass it is compared against the best so far: lower priority number first, then higher score,
 * then higher percentage, then better response rate, then the one tried longest ago. Returns null
 * when no candidate is taken, such as for an empty list.
 */
package com.taltator.addapptr.internal

import com.taltator.addapptr.internal.config.AbstractAdConfig
import com.taltator.addapptr.internal.config.AdConfig
import java.util.ArrayList

object AdPicker {
    fun pickAd(
        config: ArrayList<AbstractAdConfig>,
        stats: PlacementStats
    ): AbstractAdConfig? {

        // Best-so-far priority; the large starting value lets the first eligible ad win on
        // priority alone.
        var minValue = 999999

        var minLastTryTimestamp: Long = 0
        var minAd: AbstractAdConfig? = null
        var minBalance = 0f
        var minPercentage = 0
        for (ad in config) {
            if (ad is AdConfig && !SupportedNetworks.isNetworkEnabled(ad.network)) {
                continue
            }

            var value = 0f
            if (ad.percentage == 0) {
                value = 0.0f
            } else {
                // The score is expected impressions divided by actual ones, so a score above 1
                // means the ad is under-served. Example: 200 total impressions at 30 percent give
                // 60 expected; with 40 actual the score is 1.5, and with none it is 60 / 0.8 = 75.
                var expectedImpressionsThisSession: Float
                var currentImpressionCount = 50.0f

                if (stats.getTotalImpressionsCount() != 0) {
                    expectedImpressionsThisSession = stats.getTotalImpressionsCount() * ad.percentage / 100.0f
                    currentImpressionCount = stats.getImpressionsCount(ad).toFloat()
                    if (currentImpressionCount == 0f) {
                        // avoid division by zero
                        currentImpressionCount = 0.8f
                    }
                } else {
                    // With no impressions yet the score is percentage / 50, so 30 percent scores
                    // 0.6.
                    expectedImpressionsThisSession = ad.percentage.toFloat()
                }

                var difference = expectedImpressionsThisSession / currentImpressionCount
                value = difference
            }

            var takeAd = false

            // Every check compares against the best before this ad, because the min fields change
            // only at the end of the iteration. A smaller priority number wins outright, and at
            // equal or smaller priority a higher score wins.
            if (ad.priority < minValue) {
                takeAd = true
            }

            if (value > minBalance && ad.priority <= minValue) {
                takeAd = true
            }

            if (ad.priority == minValue && value == minBalance && ad.percentage > minPercentage) {
                takeAd = true
            }

            var statsMin = 100
            var statsAd = 100

            if (ad.priority == minValue && value == minBalance && ad.percentage == minPercentage) {
                // compare success rates of the two networks with the same priority & percentage
                val currentNetwork = stats.getTotalNetworksStatistics()[ad]
                val previousBestNetwork =
                    if (minAd != null) stats.getTotalNetworksStatistics()[minAd] else null

                val numRequests = currentNetwork?.numRequests ?: 0
                // Response rate in whole percent by integer division; an ad with no recorded
                // requests counts as 100.
                statsAd =
                    if (currentNetwork != null && numRequests > 0) (currentNetwork.numResponses * 100 / numRequests) else 100

                val numRequests2 = previousBestNetwork?.numRequests ?: 0
                statsMin =
                    if (previousBestNetwork != null && numRequests2 > 0) (previousBestNetwork.numResponses * 100 / numRequests2) else 100

                if (statsAd > statsMin) {
                    takeAd = true
                }
            }

            if (ad.priority == minValue &&
                value == minBalance &&
                ad.percentage == minPercentage &&
                statsAd == statsMin &&
                ad.lastTryTimestamp < minLastTryTimestamp
            ) {
                // Having two ads with same config, give another one higher chance
                // by picking ad, which was not requested so long
                takeAd = true
            }
            if (takeAd) {
                minPercentage = ad.percentage
                minValue = ad.priority
                minLastTryTimestamp = ad.lastTryTimestamp
                minAd = ad
                minBalance = value
            }
        }
        return minAd
    }
}
