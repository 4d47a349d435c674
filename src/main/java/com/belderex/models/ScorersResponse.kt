/*
 * Wraps a refresh time and the scorer lists read from the JSON data key.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class ScorersResponse(
    @SerializedName("refresh_time")
    val refreshTime: Long,
    @SerializedName("data")
    val scorersDetails: List<ScorersList>
)
