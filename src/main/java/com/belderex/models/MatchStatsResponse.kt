/*
 * Gson model tying a type string and a match to stats and info, both nullable.
 */
package com.belderex.models

data class MatchStatsResponse(
    val type: String,
    val match: Match,
    val stats: MatchStats?,
    val info: Info?
)
