/*
 * Holds the text, image URL and network name of one native ad.
 */
package com.belderex.models

data class CyreZaNativeAd(
        val title: String,
        val description: String,
        val cta: String,
        val imageUrl: String,
        val network: String
    ) {
    }
