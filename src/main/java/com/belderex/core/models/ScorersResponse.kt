package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Wrapper class for receiving the json from the backend.
 */
data class ScorersResponse(
    @SerializedName("refresh_time") val refreshTime: Long,
    @SerializedName("data") val scorersDetails: List<ScorersList>
)
