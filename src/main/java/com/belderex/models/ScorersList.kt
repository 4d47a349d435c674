/*
 * Groups scorers under a type string; absent scorers, odds or info stay null, and only odds can be
 * reassigned.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class ScorersList(
    val type: String,
    val scorers: List<Scorer>? = null,
    @SerializedName("odds_e2")
    var odds: Odds? = null,
    val info: InfoType? = null,
)
