/*
 * Pairs a type string and match with optional stats and info.
 */
package com.belderex.core.models

data class MatchStatsResponse(
    val type: String,
    val match: Match,
    val stats: MatchStats?,
    val info: Info?
)
