/*
 * Immutable value holder for a native ad's five display and source strings.
 */
package com.belderex.core.models

data class CyreZaNativeAd (
    val title: String,
    val description: String,
    val cta: String,
    val imageUrl: String,
    val network: String )
