package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * A list of [Scorer] of a given type, with optional [Odds] and [InfoType].
 */
data class ScorersList(
    val type: String,
    val scorers: List<Scorer>? = null,
    @SerializedName("odds_e2") var odds: Odds? = null,
    val info: InfoType? = null
)
