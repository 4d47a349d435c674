/*
 * Builds the targeting information for one ad from three sources: the placement's own
 * TargetingInformation, GlobalTargetingInformation and server-supplied keywords.
 * extractTargetingInfo reads the placement part through getSpecificTargetingInformation, which
 * subclasses may override per network, and layers in global values only when asked to. Keywords
 * are used only for networks in the AdController whitelist, or for every network when that list is
 * empty.
 */
package com.taltator.addapptr.internal

import com.taltator.addapptr.AdNetwork
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.module.GlobalTargetingInformation
import com.taltator.addapptr.internal.module.TargetingInformation

/**
 * Merges global targeting information, server-side keyword targeting and placement targeting information.
 */
open class PlacementTargetingInformationManager(
    private val placementTargetingInformation: TargetingInformation?
) {

    /**
     * Merges global, server-side and placement targeting information
     *
     * @return merged [TargetingInformation]
     */
    fun extractTargetingInfo(ad: Ad, useGlobalTargeting: Boolean): TargetingInformation? {
        val specificTargetingInformation = getSpecificTargetingInformation(ad.config.network)

        val acceptedOnWhicheGlobalTargetingCan =
            AdController.networkWhitelistForTargeting.isEmpty() || AdController.networkWhitelistForTargeting.contains(ad.config.network)

        // Without global targeting the placement info is returned unchanged, even for networks
        // outside the whitelist.
        if (!useGlobalTargeting) {
            return specificTargetingInformation
        }

        var keywordsToReturn: Map<String, List<String>>? = null

        if (acceptedOnWhicheGlobalTargetingCan) {
            // placement keywords first, falling back to global keywords
            keywordsToReturn = if (specificTargetingInformation?.keywordTargetingMap.isNullOrEmpty()) {
                // Placement keywords replace global keywords entirely instead of merging with
                // them; an empty map counts as absent, so two empty sources give null.
                if (GlobalTargetingInformation.getKeywordTargetingMap().isNullOrEmpty()) {
                    null
                } else {
                    GlobalTargetingInformation.getKeywordTargetingMap()
                }
            } else {
                specificTargetingInformation?.keywordTargetingMap
            }

            // server-side keywords are merged into the result
            val serverKeywords = GlobalTargetingInformation.getKeywordTargetingFromServer()
            if (!serverKeywords.isNullOrEmpty()) {
                keywordsToReturn = if (keywordsToReturn.isNullOrEmpty()) {
                    serverKeywords
                } else {
                    // Example: local {a:[x]} and server {a:[y], b:[z]} give {a:[x,y], b:[z]};
                    // local values come first and duplicate values are kept.
                    val mergedKeywords: Map<String, List<String>> = keywordsToReturn!!.keys
                        .union(serverKeywords.keys)
                        .associateWith {
                            val keyTargetingKeywordToReturn = keywordsToReturn?.get(it) ?: emptyList()
                            val keywordTargetingFromServer = serverKeywords[it] ?: emptyList()

                            keyTargetingKeywordToReturn + keywordTargetingFromServer
                        }

                    mergedKeywords
                }
            }
        } else {
            // network is not whitelisted for targeting
            keywordsToReturn = null
        }
        var contentTargetingUrlToReturn: String? = null

        // The content URL ignores the whitelist: the placement's URL is used when set, otherwise
        // the global one.
        if (specificTargetingInformation?.contentTargetingUrl == null) {
            contentTargetingUrlToReturn = GlobalTargetingInformation.getContentTargetingUrl()
        } else {
            contentTargetingUrlToReturn = specificTargetingInformation.contentTargetingUrl
        }
        // Returns null rather than an empty object when neither keywords nor a URL were found.
        return if (keywordsToReturn == null && contentTargetingUrlToReturn == null) {
            null
        } else {
            TargetingInformation(keywordsToReturn, contentTargetingUrlToReturn)
        }
    }

    /**
     * The base version ignores the network and returns the constructor value.
     */
    open fun getSpecificTargetingInformation(network: AdNetwork): TargetingInformation? {
        return placementTargetingInformation
    }
}
