package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Not Parcelable. Unlike the nullable lists elsewhere, data is declared non-null.
 */
data class MatchStatsDataResponse(
    @field:c_2("refresh_time") val refreshTime: Int,
    val data: List<MatchStatsResponse>
)
