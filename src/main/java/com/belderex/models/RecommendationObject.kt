/*
 * Wraps one RecommendationItem together with a type label string.
 */
package com.belderex.models

data class RecommendationObject(
    val type: String,
    val recommendation: RecommendationItem
)
